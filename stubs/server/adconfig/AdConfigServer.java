// Stand-in for the ad configuration server that SplashScreen1 asks for its package's ad settings.
// GET with the pkg_name parameter answers that package's JSON array from the data file
// (a JSON object keyed by package name), and an empty array for a package it does not know.
package adconfig;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AdConfigServer {
    public static final String DEFAULT_DATA = "stubs/server/adconfig/adconfig.json";

    private final HttpServer server;

    /** Serves dataFile on 127.0.0.1 at port (0 picks a free one) under /adconfig. */
    public AdConfigServer(int port, String dataFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/adconfig", exchange -> {
            String pkg = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals("pkg_name") && kv.length == 2) {
                    pkg = URLDecoder.decode(kv[1], "UTF-8");
                }
            }
            String data = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
            JSONArray answer;
            try {
                answer = new JSONObject(data).optJSONArray(pkg);
            } catch (JSONException e) {
                throw new IOException("bad data file " + dataFile, e);
            }
            byte[] body = (answer == null ? new JSONArray() : answer).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/adconfig";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        AdConfigServer server = new AdConfigServer(port, args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("Ad configuration stand-in at " + server.url());
    }
}
