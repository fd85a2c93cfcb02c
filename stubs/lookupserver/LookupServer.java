/*
 * Stand-in for the lookup server that the launch screen posts to: a small HTTP server on
 * 127.0.0.1 that prints each posted JSON body and answers it. Started by hand (see the README) it
 * answers as for a user who has not paid; tests start it with the answer they need.
 */
package lookupserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LookupServer {
    public static final String UNPAID = "{\"Error\":0,\"Status\":{\"value\":2}}";

    /**
     * The body of the last request, for a test to read.
     */
    public static volatile String lastPost;

    /**
     * Starts the server on the port (0 picks a free one) with the answer to every post.
     */
    public static HttpServer start(int port, final String answer) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                lastPost = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                System.out.println("lookup stand-in: " + exchange.getRequestURI() + " " + lastPost);
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port, UNPAID);
        System.out.println("lookup stand-in on http://127.0.0.1:" + port + ", answering " + UNPAID);
    }
}
