/*
 * Replacement for OkGo's request (see OkGo.java): downloads the URL with OkHttp and reports
 * start, progress, success or error and finish to the callback on the main thread.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * Runs each download as an asynchronous OkHttp GET and reports to the callback on the main thread.
 * Only the URL and tag are kept. OkGo's Request also takes headers, params, cache mode and retry
 * count.
 */
public class Request<T, R extends Request> {
    private final String url;
    private Object tag;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public void execute(final FileCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Executor mainThread = handler::post;
        final Request<File, ?> request = (Request<File, ?>) this;
        mainThread.execute(() -> callback.onStart(request));
        okhttp3.Request httpRequest = new okhttp3.Request.Builder().url(url).tag(tag).build();
        OkGo.getOkHttpClient().newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(Response.<File>error(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    finish(Response.success(callback.convertResponse(response, mainThread)));
                } catch (IOException e) {
                    finish(Response.<File>error(e));
                } finally {
                    response.close();
                }
            }

            private void finish(Response<File> result) {
                mainThread.execute(() -> {
                    if (result.getException() == null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(result);
                    }
                    callback.onFinish();
                });
            }
        });
    }
}
