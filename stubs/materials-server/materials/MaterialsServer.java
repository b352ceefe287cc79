/*
 * Replacement for the materials server that NetWorkListActivity asks for the online themes, which
 * can't be had here. It lists the themes in its folder and serves their files:
 *   GET /Material_library/public/V1/CallerScreen/getGroupFlashVideo
 *       {"data":[{"conf":[{"material":{"item_name","video_url","big_image_url","small_image_url"}}]}]}
 *       with one material for each NAME.mp4 in the folder, its images NAME_big.png and
 *       NAME_small.png, and URLs on the host that the request named;
 *   GET /files/FILE  the file itself, with its length.
 * Start: java stubs/materials-server/materials/MaterialsServer.java [port [folder]]
 * (port 80 and folder stubs/materials-server/files by default).
 */
package materials;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public final class MaterialsServer {
    static final String LIST_PATH = "/Material_library/public/V1/CallerScreen/getGroupFlashVideo";
    static final String FILES_PATH = "/files/";

    private MaterialsServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        File folder = new File(args.length > 1 ? args[1] : "stubs/materials-server/files");
        start(port, folder);
        System.out.println("Materials server on port " + port + ", serving " + folder.getAbsolutePath());
    }

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(LIST_PATH, exchange -> {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + FILES_PATH;
            send(exchange, 200, list(folder, base).getBytes(StandardCharsets.UTF_8), "application/json");
        });
        server.createContext(FILES_PATH, exchange -> {
            String name = exchange.getRequestURI().getPath().substring(FILES_PATH.length());
            File file = new File(folder, name);
            if (name.contains("/") || !file.isFile()) {
                send(exchange, 404, new byte[0], "text/plain");
            } else {
                send(exchange, 200, Files.readAllBytes(file.toPath()),
                        name.endsWith(".mp4") ? "video/mp4" : "image/png");
            }
        });
        server.start();
        return server;
    }

    static String list(File folder, String base) {
        File[] videos = folder.listFiles((dir, name) -> name.endsWith(".mp4"));
        StringBuilder conf = new StringBuilder();
        if (videos != null) {
            Arrays.sort(videos);
            for (File video : videos) {
                String name = video.getName().substring(0, video.getName().length() - 4);
                conf.append(conf.length() == 0 ? "" : ",")
                        .append("{\"material\":{\"item_name\":\"").append(name)
                        .append("\",\"video_url\":\"").append(base).append(video.getName())
                        .append("\",\"big_image_url\":\"").append(base).append(name).append("_big.png")
                        .append("\",\"small_image_url\":\"").append(base).append(name).append("_small.png")
                        .append("\"}}");
            }
        }
        return "{\"data\":[{\"conf\":[" + conf + "]}]}";
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
