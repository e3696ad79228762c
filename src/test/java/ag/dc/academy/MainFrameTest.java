/*
 * Starts the real window through MainFrame.main and drives it from the test thread via the AWT
 * event queue. Widgets are located by type and leading text. The install test puts a listening
 * socket at the configured NAV address and an HTTP server at FILE_URL's address, then waits for
 * the status label to report the result.
 */
package ag.dc.academy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class MainFrameTest {

	/**
	 * Posted with invokeAndWait, it returns only after every event queued before it has run, so it
	 * serves as a barrier.
	 */
	private static final Runnable NOTHING = new Runnable() {
		public void run() {
		}
	};

	private InstallerConfig cfg = new InstallerConfig();
	private MainFrame frame;

	@BeforeEach
	public void start() throws Exception {
		cfg.load();
		MainFrame.main(new String[0]);
		EventQueue.invokeAndWait(NOTHING);
		// Frame.getFrames also lists frames from earlier tests; after dispose those no longer
		// show, so only the new one is picked.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof MainFrame && f.isShowing()) {
				frame = (MainFrame) f;
			}
		}
	}

	@AfterEach
	public void close() throws Exception {
		frame.dispose();
	}

	@Test
	public void windowShowsAcademyAndInstallPath() {
		assertEquals("Academy " + cfg.get("ACADEMY"), find(frame, JLabel.class, "Academy ").getText());
		// Prefix "" matches the first text field, because find reads text only from labels and
		// buttons.
		assertEquals(cfg.get("INSTALL_DEST"), find(frame, JTextField.class, "").getText());
	}

	@Test
	public void abbrechenAnsweredNoLeavesWindowOpen() throws Exception {
		final AbstractButton abbrechen = find(frame, AbstractButton.class, "Abbrechen");
		// invokeLater, not invokeAndWait: the click opens a modal dialog that blocks the event
		// thread until the test answers it.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				abbrechen.doClick();
			}
		});
		final JOptionPane pane = optionPane();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// Setting the value on the pane closes the dialog that shows it, just as pressing
				// No would.
				pane.setValue(JOptionPane.NO_OPTION);
			}
		});
		// Lets the frame's reaction to the answer finish before checking that it still shows.
		EventQueue.invokeAndWait(NOTHING);
		assertTrue(frame.isShowing());
	}

	@Test
	public void installierenInstallsArchiveIntoInstallDest() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry("Demo/"));
		out.putNextEntry(new ZipEntry("Demo/LIESMICH.txt"));
		out.write("Hallo".getBytes());
		out.close();
		final byte[] archive = zip.toByteArray();
		// This socket never accepts, but with a backlog of 50 connects to it still succeed, which
		// is all a TCP check needs.
		ServerSocket nav = new ServerSocket(Integer.parseInt(cfg.get("NAV_PORT")), 50, InetAddress.getByName(cfg.get("NAV_HOST")));
		URI fileUrl = URI.create(cfg.get("FILE_URL"));
		HttpServer files = HttpServer.create(new InetSocketAddress(fileUrl.getHost(), fileUrl.getPort()), 0);
		files.createContext("/academy" + cfg.get("ACADEMY") + ".zip", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(200, archive.length);
				exchange.getResponseBody().write(archive);
				exchange.close();
			}
		});
		files.start();
		File dest = new File(cfg.get("INSTALL_DEST"));
		// Remembers whether the folder existed, so cleanup removes it only if the install created
		// it.
		boolean existed = dest.exists();
		try {
			// The label is fetched while it still reads "Bereit"; the kept reference then shows
			// later texts.
			JLabel status = find(frame, JLabel.class, "Bereit");
			final AbstractButton installieren = find(frame, AbstractButton.class, "Installieren");
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					installieren.doClick();
				}
			});
			// Polls at most 200 times 100 ms, about 20 seconds, until either outcome text appears.
			for (int i = 0; i < 200 && !status.getText().endsWith("abgeschlossen") && !status.getText().endsWith("fehlgeschlagen"); i++) {
				Thread.sleep(100);
			}
			assertEquals("Installation abgeschlossen", status.getText());
			assertEquals("Hallo", Files.readString(new File(dest, "Demo/LIESMICH.txt").toPath()));
			// After extraction the downloaded archive must be gone from the target folder.
			assertFalse(new File(dest, "academy.zip").exists());
		} finally {
			files.stop(0);
			nav.close();
			// The file goes first, because File.delete removes only empty directories.
			new File(dest, "Demo/LIESMICH.txt").delete();
			new File(dest, "Demo").delete();
			if (!existed) {
				dest.delete();
			}
		}
	}

	/**
	 * Walks the tree depth-first and returns the first component of the type whose label or button
	 * text starts with the prefix; fail throws, so the last return never completes.
	 */
	private static <T extends Component> T find(Container root, Class<T> type, String prefix) {
		for (Component c : components(root)) {
			String text = c instanceof JLabel ? ((JLabel) c).getText() : c instanceof AbstractButton ? ((AbstractButton) c).getText() : "";
			if (type.isInstance(c) && text.startsWith(prefix)) {
				return type.cast(c);
			}
		}
		return fail("Keine Komponente " + prefix);
	}

	/**
	 * Checks every 100 ms for up to 100 tries, about 10 seconds, for any showing dialog, then
	 * takes the option pane inside it.
	 */
	private static JOptionPane optionPane() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					return find((JDialog) w, JOptionPane.class, "");
				}
			}
			Thread.sleep(100);
		}
		return fail("Kein Dialog");
	}

	/**
	 * Flattens the tree in pre-order, each child followed by its own descendants.
	 */
	private static List<Component> components(Container root) {
		List<Component> list = new ArrayList<Component>();
		for (Component c : root.getComponents()) {
			list.add(c);
			if (c instanceof Container) {
				list.addAll(components((Container) c));
			}
		}
		return list;
	}

}
