// Stand-in for the app store's server, which can't be had here: it serves the files of a folder
// (stubs/appstore/site: base/appat3.txt, the icons and an .apk it lists) over HTTP on this
// machine, at the address that the sample list names.
package appstore;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class StoreServer {

    /** The address that the sample list's links name; CommonStore.baseUrl is pointed here. */
    public static final String URL = "http://127.0.0.1:18089/";

    private StoreServer() {
    }

    /** Serves the files below root until the server is stopped; a missing file is a 404. */
    public static HttpServer start(final File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18089), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(root, exchange.getRequestURI().getPath());
                boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath());
                if (!inside || !file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }
}
