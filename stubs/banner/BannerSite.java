// Stand-in for the banner site, which can't be had here: a small HTTP server that serves the files
// of a folder by request path, also when it is asked as an HTTP proxy (GET http://banner.example/modss/).
// Start: java stubs/banner/BannerSite.java <folder> <port>
package banner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class BannerSite {

    public static HttpServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                File file = new File(folder, path.endsWith("/") ? path + "index.html" : path);
                boolean found = file.isFile();
                byte[] body = found ? Files.readAllBytes(file.toPath()) : "Not found".getBytes("UTF-8");
                String type = !found || path.endsWith(".html") || path.endsWith("/") ? "text/html; charset=utf-8"
                        : path.endsWith(".png") ? "image/png" : "application/octet-stream";
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(found ? 200 : 404, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Banner site serving " + args[0] + " on port " + server.getAddress().getPort());
    }
}
