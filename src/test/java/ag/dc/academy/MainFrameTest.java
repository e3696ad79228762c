package ag.dc.academy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class MainFrameTest {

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
		assertEquals("Academy " + cfg.get("ACADEMY"), label("Academy ").getText());
		assertEquals(cfg.get("INSTALL_DEST"), ((JTextField) find(frame, JTextField.class, null)).getText());
	}

	@Test
	public void abbrechenAnsweredNoLeavesWindowOpen() throws Exception {
		final AbstractButton abbrechen = (AbstractButton) find(frame, AbstractButton.class, "Abbrechen");
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				abbrechen.doClick();
			}
		});
		final JOptionPane pane = optionPane();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				pane.setValue(JOptionPane.NO_OPTION);
			}
		});
		EventQueue.invokeAndWait(NOTHING);
		assertTrue(frame.isShowing());
	}

	private JLabel label(String prefix) {
		for (Component c : components(frame)) {
			if (c instanceof JLabel && ((JLabel) c).getText().startsWith(prefix)) {
				return (JLabel) c;
			}
		}
		return fail("Kein Label " + prefix);
	}

	static Component find(Container root, Class<?> type, String text) {
		for (Component c : components(root)) {
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
				return c;
			}
		}
		return fail("Keine Komponente " + text);
	}

	static JOptionPane optionPane() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					return (JOptionPane) find((JDialog) w, JOptionPane.class, null);
				}
			}
			Thread.sleep(100);
		}
		return fail("Kein Dialog");
	}

	static List<Component> components(Container root) {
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
