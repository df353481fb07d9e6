// Stand-in for the station back end, which can't be had here: an HTTP server on loopback that
// answers the app's station search from stations.tsv (id, name, category, image, stream URL).
// Run from the project's root: java stubs/server/StationServer.java [port, 8099 by default]
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class StationServer {

    public static void main(String[] args) throws Exception {
        List<String> stations = Files.readAllLines(Path.of("stubs/server/stations.tsv"));
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // GET /api/search?query=Q&count=N: the stations whose name contains Q, ignoring case, at most N.
        server.createContext("/api/search", exchange -> {
            Map<String, String> params = Arrays.stream(exchange.getRequestURI().getRawQuery().split("&"))
                    .map(param -> param.split("=", 2))
                    .collect(Collectors.toMap(param -> param[0], param -> URLDecoder.decode(param[1], StandardCharsets.UTF_8)));
            String query = params.get("query").toLowerCase();
            String posts = stations.stream()
                    .map(line -> line.split("\t"))
                    .filter(station -> station[1].toLowerCase().contains(query))
                    .limit(Integer.parseInt(params.get("count")))
                    .map(station -> String.format("{\"radio_id\":\"%s\",\"radio_name\":\"%s\",\"category_name\":\"%s\","
                            + "\"radio_image\":\"%s\",\"radio_url\":\"%s\"}", (Object[]) station))
                    .collect(Collectors.joining(","));
            byte[] body = ("{\"status\":\"ok\",\"posts\":[" + posts + "]}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Station server on http://127.0.0.1:" + port + "/");
    }
}
