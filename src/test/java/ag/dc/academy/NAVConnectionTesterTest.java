/*
 * Checks all three results of testTCP: a listening local port, a port that was freed, and a name
 * that cannot resolve.
 */
package ag.dc.academy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

public class NAVConnectionTesterTest {

	@Test
	public void testTCPReportsReachableUnknownHostAndNoConnection() throws Exception {
		int freePort;
		try (ServerSocket server = new ServerSocket(0)) {
			assertEquals(0, new NAVConnectionTester("localhost", server.getLocalPort()).testTCP());
			freePort = server.getLocalPort();
		}
		// The server is closed by now, so a connect to its old port is refused and reports 2.
		assertEquals(2, new NAVConnectionTester("localhost", freePort).testTCP());
		// Names under .invalid are reserved and never resolve, so this reports 1.
		assertEquals(1, new NAVConnectionTester("nav.invalid", 7046).testTCP());
	}

}
