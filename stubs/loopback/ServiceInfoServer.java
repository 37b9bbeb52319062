/*
 * Stand-in for the game service's servers, which are not reached from here: a small HTTP server on
 * 127.0.0.1 that serves the one file it is given and answers the service-info request with that
 * file's md5 and its own download address for it.
 *
 * Run: java stubs/loopback/ServiceInfoServer.java FILE [PORT]
 */
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;

public final class ServiceInfoServer {

    private final HttpServer server;
    private final String infoUrl;
    private final String downloadUrl;

    /**
     * Starts serving; port 0 takes a free one.
     */
    public ServiceInfoServer(File file, int port) throws Exception {
        byte[] data = Files.readAllBytes(file.toPath());
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String filePath = "/download/" + file.getName();
        infoUrl = base + "/api/gameservice/info";
        downloadUrl = base + filePath;
        String info = "{\"downloadUrl\":\"" + downloadUrl + "\",\"md5\":\"" + md5 + "\"}";
        server.createContext("/api/gameservice/info", answer(info.getBytes("UTF-8")));
        server.createContext(filePath, answer(data));
        server.start();
    }

    private static HttpHandler answer(final byte[] body) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        };
    }

    /**
     * The address to give the library in the system property gameservice.info.url.
     */
    public String getInfoUrl() {
        return infoUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ServiceInfoServer server = new ServiceInfoServer(new File(args[0]),
                args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        System.out.println("-Dgameservice.info.url=" + server.getInfoUrl());
    }
}
