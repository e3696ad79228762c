/*
 * Stand-in for the two servers the installer talks to, so that it can be tried on this machine:
 * - the NAV server (a Microsoft Dynamics NAV host program, not rebuilt here): it only accepts TCP connections on NAV_PORT and closes them;
 * - the file server: a small HTTP server on FILE_URL's port that serves the files in stubs/files by name and answers 404 for any other name.
 * Host and ports come from src/main/resources/ag/dc/academy/config. Start it from the project's root: java stubs/DemoServer.java
 */
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class DemoServer {

	public static void main(String[] args) throws IOException {
		Properties cfg = new Properties();
		try (FileInputStream in = new FileInputStream("src/main/resources/ag/dc/academy/config")) {
			cfg.load(in);
		}
		
		//NAV-Server: Verbindungen annehmen und schließen
		final ServerSocket nav = new ServerSocket();
		nav.bind(new InetSocketAddress(cfg.getProperty("NAV_HOST"), Integer.parseInt(cfg.getProperty("NAV_PORT"))));
		new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						nav.accept().close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		
		//Dateiserver: Dateien aus stubs/files nach Namen ausliefern
		final Path folder = Paths.get("stubs", "files").toAbsolutePath();
		URI fileUrl = URI.create(cfg.getProperty("FILE_URL"));
		HttpServer files = HttpServer.create(new InetSocketAddress(fileUrl.getHost(), fileUrl.getPort()), 0);
		files.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
				if (folder.equals(file.getParent()) && Files.isRegularFile(file)) {
					exchange.sendResponseHeaders(200, Files.size(file));
					Files.copy(file, exchange.getResponseBody());
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		files.start();
		System.out.println("NAV-Server auf Port " + nav.getLocalPort() + ", Dateiserver unter " + fileUrl + " gestartet");
	}

}
