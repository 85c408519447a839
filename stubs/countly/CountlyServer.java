// Stands in for the Countly server: keeps the SDK's /i requests for its caller, refusing a wrong checksum256.
package countly;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CountlyServer {
    private static final String CHECKSUM = "&checksum256=";
    private final LinkedBlockingQueue<Map<String, String>> requests = new LinkedBlockingQueue<>();
    private final HttpServer server;
    private final String salt;
    private final MessageDigest sha256 = MessageDigest.getInstance("SHA-256");

    public CountlyServer(int port, String salt) throws Exception {
        this.salt = salt;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Only the /i write path is served here, while the real Countly server also answers other
        // paths such as the /o read API.
        server.createContext("/i", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Map<String, String> take(long millis) throws InterruptedException {
        return requests.poll(millis, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String data = "POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), UTF_8)
                : exchange.getRequestURI().getRawQuery();
        int checksum = data.indexOf(CHECKSUM);
        boolean valid = salt == null || checksum >= 0
                && HexFormat.of().formatHex(sha256.digest((data.substring(0, checksum) + salt).getBytes(UTF_8)))
                        .equals(data.substring(checksum + CHECKSUM.length()));
        if (valid) {
            Map<String, String> parameters = new HashMap<>();
            for (String pair : data.split("&")) {
                String[] keyValue = pair.split("=", 2);
                parameters.put(keyValue[0], URLDecoder.decode(keyValue[1], UTF_8));
            }
            System.out.println("Countly server received " + parameters);
            requests.add(parameters);
        }
        byte[] answer = ("{\"result\":\"" + (valid ? "Success" : "Wrong checksum") + "\"}").getBytes(UTF_8);
        exchange.sendResponseHeaders(valid ? 200 : 400, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }
}
