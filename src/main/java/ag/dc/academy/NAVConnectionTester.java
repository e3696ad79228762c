/*
 * Tries to open a TCP connection to the given host and port and reports the outcome as a status
 * number; the socket is closed again right after the attempt.
 */
package ag.dc.academy;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class NAVConnectionTester {
	
	private String host;
	private int port;
	
	public NAVConnectionTester(String host, int port) {
		this.host = host;
		this.port = port;
	}
	
	//0 = erreichbar, 1 = Host unbekannt, 2 = keine Verbindung
	public int testTCP() {
		try (Socket socket = new Socket()) {
			// Gives up after 5000 ms; a timeout is an IOException, so a silent host also yields 2.
			socket.connect(new InetSocketAddress(host, port), 5000);
			return 0;
		} catch (UnknownHostException e) {
			return 1;
		} catch (IOException e) {
			return 2;
		}
	}

}
