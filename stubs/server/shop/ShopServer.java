/*
 * Stand-in for the shop server, which can't be had here: serves one folder over HTTP on
 * 127.0.0.1 with the JDK's com.sun.net.httpserver. The campaign route answers {"data": [...]}
 * with the array in the folder's campaigns.json; any other path answers the folder's file of
 * that name as it is, or 404. Start: java stubs/server/shop/ShopServer.java PORT FOLDER
 */
package shop;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ShopServer {

	static final String CAMPAIGNS = "/mobile/index.php?m=app&c=article&a=getcampaign";

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Paths.get(args[1]));
	}

	// Port 0 takes a free port; the running server tells which.
	public static HttpServer start(int port, Path folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
			byte[] body = null;
			if (exchange.getRequestURI().toString().equals(CAMPAIGNS)) {
				body = ("{\"data\": " + Files.readString(folder.resolve("campaigns.json")) + "}").getBytes("UTF-8");
			} else if (Files.isRegularFile(file)) {
				body = Files.readAllBytes(file);
			}
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		return server;
	}
}
