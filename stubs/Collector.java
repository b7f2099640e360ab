// Stand-in for the tracking server (the collector) that zl-commom reports to; not the real service.
// Run: java stubs/Collector.java [port]   (JDK only; default port 8960, loopback)
// Each POST to /track prints one line: the appKey, pVersion and pkgName headers as received, then
// the body; it answers 200.

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class Collector {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8960;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/track", exchange -> {
            if ("POST".equals(exchange.getRequestMethod())) {
                Headers headers = exchange.getRequestHeaders();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                System.out.println("appKey=" + headers.getFirst("appKey") + " pVersion=" + headers.getFirst("pVersion")
                        + " pkgName=" + headers.getFirst("pkgName") + " " + body);
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(405, -1);
            }
            exchange.close();
        });
        server.start();
        System.out.println("collector listening on http://localhost:" + port + "/track");
    }
}
