/*
 * Checks that config lookups ignore the case of the key and answer "?" for keys that are not
 * present.
 */
package ag.dc.academy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class InstallerConfigTest {

	@Test
	public void getFindsKeysInAnyCaseAndAnswersQuestionMarkForMissing() throws Exception {
		InstallerConfig cfg = new InstallerConfig();
		cfg.load();
		assertEquals("localhost", cfg.get("nav_host"));
		assertEquals("?", cfg.get("NO_SUCH_KEY"));
	}

}
