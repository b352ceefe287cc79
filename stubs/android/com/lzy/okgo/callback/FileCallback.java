/*
 * Replacement for OkGo's file callback (see OkGo.java): saves the response body as
 * destFileDir/destFileName, reporting the fraction received as the bytes arrive.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;

import okhttp3.ResponseBody;

/**
 * Saves the body to destFileDir/destFileName, with progress reports sent through the given
 * executor. The Progress in each report carries only the share received. OkGo's Progress also
 * gives sizes and speed.
 */
public abstract class FileCallback {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public void onStart(Request<File, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<File> response);

    public void onError(Response<File> response) {
    }

    public void onFinish() {
    }

    public void downloadProgress(Progress progress) {
    }

    /** Writes the body to the file; progress reports go through mainThread. */
    public File convertResponse(okhttp3.Response response, Executor mainThread) throws IOException {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            throw new IOException("HTTP " + response.code() + " for " + response.request().url());
        }
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(dir, destFileName);
        long total = body.contentLength();
        long received = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                received += count;
                Progress progress = new Progress(total > 0 ? (float) received / total : 0f);
                mainThread.execute(() -> downloadProgress(progress));
            }
        }
        return file;
    }
}
