// Stand-in for the app's API server, which can't be had here: a small HTTP server on this
// machine that answers SiManis.trobosAja()'s GET with JSON carrying the game URL it is given.
// Run: java stubs/ApiServer.java GAME_URL [PORT]   (port 8080 by default, ApiClient's default)
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ApiServer {
    public static void main(String[] args) throws Exception {
        String url = args[0].replace("\\", "\\\\").replace("\"", "\\\"");
        byte[] body = ("{\"url\":\"" + url + "\"}").getBytes(StandardCharsets.UTF_8);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("API stand-in on http://127.0.0.1:" + port + "/");
    }
}
