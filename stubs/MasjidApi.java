// Stand-in for the masjid API server, which can't be had here: serves the search and device-id
// calls of network.DataService from a tab-separated data file (id, name, address, slideshow).
// Run: java stubs/MasjidApi.java 8080 stubs/masjids.tsv
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasjidApi {
	public static void main(String[] args) throws IOException {
		List<String> masjids = Files.readAllLines(Paths.get(args[1]));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/api/v1/site/search-masjid", exchange -> {
			String name = form(exchange.getRequestURI().getRawQuery()).getOrDefault("name", "").toLowerCase();
			StringBuilder items = new StringBuilder();
			for (String line : masjids) {
				String[] f = line.split("\t");
				if (f.length == 4 && f[1].toLowerCase().contains(name))
					items.append(items.length() > 0 ? "," : "").append(String.format(
							"{\"id\":%s,\"name\":%s,\"address\":%s,\"premiumFeatures\":{\"slideshow\":%s}}",
							quote(f[0]), quote(f[1]), quote(f[2]), Boolean.parseBoolean(f[3])));
			}
			answer(exchange, 200, "{\"masjidDataItems\":[" + items + "]}");
		});
		server.createContext("/api/v1/site/save-device-id", exchange -> {
			Map<String, String> fields = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String device = fields.getOrDefault("device_id", ""), masjid = fields.getOrDefault("masjid_id", "");
			if (device.isEmpty() || masjid.isEmpty()) {
				answer(exchange, 400, "{\"success\":false,\"error\":\"device_id and masjid_id are required\"}");
				return;
			}
			System.out.println("device " + device + " registered for masjid " + masjid);
			answer(exchange, 200, "{\"success\":true}");
		});
		server.start();
		System.out.println("Masjid API stand-in on http://localhost:" + args[0] + "/api/v1/");
	}

	static Map<String, String> form(String text) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		return fields;
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static void answer(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
