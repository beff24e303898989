// Stand-in for the promo-list server http://www.smartlist.example/list.php (an ad service that can't be had here):
// a small HTTP server on 127.0.0.1 port 80 serving one folder. POST /list.php answers the folder's list.xml,
// GET /NAME answers the file NAME (pictures), anything else 404. stubs/hosts points www.smartlist.example here.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ListServer {

	private HttpServer server;

	public ListServer(final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				InputStream body = exchange.getRequestBody();
				while (body.read() != -1) {
				}
				String path = exchange.getRequestURI().getPath();
				String method = exchange.getRequestMethod();
				File file = null;
				if (method.equals("POST") && path.equals("/list.php")) {
					file = new File(folder, "list.xml");
				} else if (method.equals("GET") && path.lastIndexOf('/') == 0) {
					file = new File(folder, path.substring(1));
				}
				if (file != null && file.isFile()) {
					byte[] data = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, data.length);
					OutputStream out = exchange.getResponseBody();
					out.write(data);
					out.close();
				} else {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
				}
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}
}
