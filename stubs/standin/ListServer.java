// Stand-in for the promo-list server https://www.smartlist.example/list.php (an ad service that can't be had here):
// a small HTTPS server on 127.0.0.1 port 443 serving one folder. POST /list.php answers the folder's list.xml,
// GET /NAME answers the file NAME (pictures), anything else 404. stubs/hosts points www.smartlist.example here;
// its certificate is the self-signed one in listserver.p12, which surefire's argLine sets as the trust store.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ListServer {

	private HttpServer server;

	public ListServer(final File folder) throws IOException {
		server = secure(HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0));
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

	/** Serves with the certificate of www.smartlist.example. */
	public static HttpsServer secure(HttpsServer server) throws IOException {
		try {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			FileInputStream in = new FileInputStream(new File("stubs/standin/listserver.p12"));
			keys.load(in, "standin".toCharArray());
			in.close();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, "standin".toCharArray());
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			server.setHttpsConfigurator(new HttpsConfigurator(tls));
			return server;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	public void stop() {
		server.stop(0);
	}
}
