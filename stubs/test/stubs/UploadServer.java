// Stand-in for the translation server, translating nothing: it serves each upload back at the link it answers.
// By hand: java stubs/test/stubs/UploadServer.java [port]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UploadServer {
    public static HttpServer start(int port) throws IOException {
        Map<String, byte[]> files = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/General/UploadFile", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1");
            int nameStart = body.indexOf("filename=\"") + 10;
            String name = body.substring(nameStart, body.indexOf('"', nameStart));
            int start = body.indexOf("\r\n\r\n", nameStart) + 4;
            files.put(name, body.substring(start, body.lastIndexOf("\r\n--")).getBytes("ISO-8859-1"));
            send(exchange, ("http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + name).getBytes());
        });
        server.createContext("/files/", exchange -> send(exchange, files.get(exchange.getRequestURI().getPath().substring(7))));
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }
}
