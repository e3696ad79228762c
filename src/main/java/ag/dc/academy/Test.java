/*
 * Runs one configuration load, and a read failure propagates out of main.
 */
package ag.dc.academy;

import java.io.IOException;

public class Test {

	public static void main(String[] args) throws IOException {
		InstallerConfig cfg = new InstallerConfig();
		cfg.load();
		
	}

}
