/*
 * Shows a fixed-size installer window and runs the install in the background. The constructor
 * loads the configuration first and exits if that fails, because the version label, the read-only
 * install path, the connection tester and the downloader are all built from its values. Clicking
 * the install button starts a worker thread that asks the tester for a status code. On success the
 * thread calls download and then extract on the shared downloader, reporting each step in the
 * status label and resetting the button and progress bar on every outcome. The cancel button exits
 * the whole program after confirmation.
 */
package ag.dc.academy;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class MainFrame extends JFrame {
	
	private static final long serialVersionUID = -6168284777422291129L;
	private JPanel contentPane;
	private JTextField txtInstallationspfad;
	private JProgressBar progressBar;
	private JButton btnInstallieren;
	private JButton btnAbbrechen;
	/**
	 * Built at the end of the constructor from FILE_URL, ACADEMY and INSTALL_DEST. The install
	 * thread reads it only after a click, by which time it is set.
	 */
	private AcademyDownloader downloader;
	/**
	 * Built from NAV_HOST and NAV_PORT. Its testTCP result decides whether the install continues.
	 */
	private NAVConnectionTester tester;
	/**
	 * Loaded first in the constructor. Until then, get returns "?" for every key.
	 */
	private InstallerConfig cfg = new InstallerConfig();
	private JLabel lblStatus;

	public static void main(String[] args) {
		try {
			// The look and feel is set by class name. Throwable is caught so that, where that
			// class cannot be loaded, the default look and feel stays and startup continues.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		}catch(Throwable e) {
			e.printStackTrace();
		}
		// The frame is built and shown on the event dispatch thread. An exception from the
		// constructor is only printed, so no window appears.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					MainFrame frame = new MainFrame();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public MainFrame() {
		
		//Konfiguration laden
		try {
			cfg.load();
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Installationsprogramm konnte nicht konfiguriert werden. Das Programm wird beendet.", "Fehler", JOptionPane.ERROR_MESSAGE);
			// Exiting here keeps the rest of the constructor from building labels and the
			// downloader from an empty configuration.
			System.exit(0);
		}
		setIconImage(Toolkit.getDefaultToolkit().getImage(MainFrame.class.getResource("/ag/dc/academy/logo-dc-green.png")));
		setTitle("dc Academy - Installation der Demo-Umgebung");
		setResizable(false);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// With a null layout every component sits at fixed pixel coordinates, which is why
		// resizing is turned off.
		setBounds(100, 100, 731, 436);
		contentPane = new JPanel();
		contentPane.setBackground(Color.WHITE);
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);
		
		JPanel panel = new JPanel();
		panel.setBackground(new Color(0, 18, 30));
		panel.setBounds(0, 0, 203, 407);
		contentPane.add(panel);
		panel.setLayout(null);
		
		JLabel lblNewLabel = new JLabel("dc Academy");
		lblNewLabel.setForeground(new Color(188, 207, 0));
		lblNewLabel.setFont(new Font("Barlow", Font.PLAIN, 25));
		lblNewLabel.setBounds(35, 96, 133, 29);
		panel.add(lblNewLabel);
		
		JLabel lblNewLabel_1 = new JLabel("");
		lblNewLabel_1.setIcon(new ImageIcon(MainFrame.class.getResource("/ag/dc/academy/logo-dc-green-sm.png")));
		lblNewLabel_1.setForeground(new Color(188, 207, 0));
		lblNewLabel_1.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel_1.setBounds(10, 11, 183, 74);
		panel.add(lblNewLabel_1);
		
		// A missing ACADEMY key shows as "Academy ?".
		JLabel lblNewLabel_2 = new JLabel("Academy " + cfg.get("ACADEMY"));
		lblNewLabel_2.setForeground(new Color(188, 207, 0));
		lblNewLabel_2.setFont(new Font("Barlow", Font.PLAIN, 12));
		lblNewLabel_2.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel_2.setBounds(35, 155, 133, 15);
		panel.add(lblNewLabel_2);
		
		JLabel lblNewLabel_3 = new JLabel("© dc AG 2021");
		lblNewLabel_3.setForeground(new Color(188, 207, 0));
		lblNewLabel_3.setBounds(10, 375, 183, 14);
		panel.add(lblNewLabel_3);
		
		JLabel lblNewLabel_2_1 = new JLabel("Microsoft Dynamics NAV RTC 2018");
		lblNewLabel_2_1.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel_2_1.setForeground(new Color(188, 207, 0));
		lblNewLabel_2_1.setFont(new Font("Barlow", Font.PLAIN, 12));
		lblNewLabel_2_1.setBounds(10, 181, 183, 15);
		panel.add(lblNewLabel_2_1);
		
		JLabel lblNewLabel_4 = new JLabel("Hello.");
		lblNewLabel_4.setFont(new Font("Barlow", Font.BOLD, 38));
		lblNewLabel_4.setBounds(213, 11, 493, 48);
		contentPane.add(lblNewLabel_4);
		
		JSeparator separator = new JSeparator();
		separator.setBounds(213, 135, 493, 2);
		contentPane.add(separator);
		
		JLabel lblNewLabel_6 = new JLabel("Installationspfad:");
		lblNewLabel_6.setFont(new Font("Barlow", Font.PLAIN, 11));
		lblNewLabel_6.setBounds(213, 143, 96, 14);
		contentPane.add(lblNewLabel_6);
		
		JTextArea txtrMitDiesemProgramm = new JTextArea();
		txtrMitDiesemProgramm.setEditable(false);
		txtrMitDiesemProgramm.setFont(new Font("Barlow", Font.PLAIN, 14));
		txtrMitDiesemProgramm.setText("Mit diesem Programm können Sie die Dynamics NAV Demo-Umgebung auf Ihrem\r\nRechner installieren.");
		txtrMitDiesemProgramm.setBounds(213, 58, 493, 70);
		contentPane.add(txtrMitDiesemProgramm);
		
		txtInstallationspfad = new JTextField();
		txtInstallationspfad.setEditable(false);
		// The same INSTALL_DEST value becomes the downloader's target, so the field only displays
		// where the files go.
		txtInstallationspfad.setText(cfg.get("INSTALL_DEST"));
		txtInstallationspfad.setBounds(213, 160, 493, 20);
		contentPane.add(txtInstallationspfad);
		txtInstallationspfad.setColumns(10);
		
		JLabel lblNewLabel_6_1 = new JLabel("Fortschritt:");
		lblNewLabel_6_1.setFont(new Font("Barlow", Font.PLAIN, 11));
		lblNewLabel_6_1.setBounds(213, 215, 96, 14);
		contentPane.add(lblNewLabel_6_1);
		
		progressBar = new JProgressBar();
		progressBar.setBounds(213, 232, 493, 14);
		contentPane.add(progressBar);
		
		this.lblStatus = new JLabel("Bereit für Installation");
		lblStatus.setForeground(Color.DARK_GRAY);
		lblStatus.setFont(new Font("Barlow", Font.PLAIN, 11));
		lblStatus.setBounds(213, 250, 493, 14);
		contentPane.add(lblStatus);
		
		btnInstallieren = new JButton("Installieren");
		btnInstallieren.addActionListener(new ActionListener() { //Installieren-Button
			public void actionPerformed(ActionEvent e) {
				// The work runs on a new thread so that the blocking connection test, download and
				// extraction do not hold the event thread that fired the click.
				Thread installthread = new Thread(new Runnable() {
					public void run() {
						// Disabled so a second click cannot start a parallel install. Each return
						// path below re-enables it and stops the indeterminate progress bar.
						btnInstallieren.setEnabled(false);
						progressBar.setIndeterminate(true);
						lblStatus.setText("Prüfe Verbindung zur Demo-Umgebung...");
						
						//Verfügbarkeit des Servers prüfen
						int navtest = tester.testTCP();
						
						// Only codes 1 and 2 stop the install, each with its own message. Any
						// other value goes on to the download.
						switch(navtest) {
							case 1:
								lblStatus.setText("Verbindung fehlgeschlagen");
								JOptionPane.showMessageDialog(null, "Der Server konnte nicht gefunden werden. Bitte prüfen Sie Ihre Firewall-Konfiguration.", "Fehler",JOptionPane.ERROR_MESSAGE);
								btnInstallieren.setEnabled(true);
								progressBar.setIndeterminate(false);
								return;
							case 2:
								lblStatus.setText("Verbindung fehlgeschlagen");
								JOptionPane.showMessageDialog(null, "Es konnte keine Verbindung zum Server hergestellt werden. Bitte prüfen Sie Ihre Firewall-Konfiguration.", "Fehler",JOptionPane.ERROR_MESSAGE);
								btnInstallieren.setEnabled(true);
								progressBar.setIndeterminate(false);
								return;
							default:
								lblStatus.setText("Lade Programmdateien herunter...");
								try {
									// Download and extraction have separate catch blocks so the
									// status label names the step that failed. A download failure
									// never reaches extract.
									File zipFile = downloader.download();
									try {
										lblStatus.setText("Entpacke Programmdateien...");
										downloader.extract(zipFile);
										// The archive is removed only after a successful
										// extraction. The boolean result of delete is not checked.
										zipFile.delete();
										lblStatus.setText("Installation abgeschlossen");
										btnInstallieren.setEnabled(true);
										progressBar.setIndeterminate(false);
										return;
									} catch (IOException e) {
										e.printStackTrace();
										lblStatus.setText("Entpacken fehlgeschlagen");
										JOptionPane.showMessageDialog(null, "Die Programmdateien konnten nicht entpackt werden: " + e.getLocalizedMessage(), "Fehler",JOptionPane.ERROR_MESSAGE);
										btnInstallieren.setEnabled(true);
										progressBar.setIndeterminate(false);
										return;
									}
								}catch (IOException e) {
									e.printStackTrace();
									lblStatus.setText("Download fehlgeschlagen");
									JOptionPane.showMessageDialog(null, "Die Programmdateien konnten nicht heruntergeladen werden: " + e.getLocalizedMessage(), "Fehler",JOptionPane.ERROR_MESSAGE);
									btnInstallieren.setEnabled(true);
									progressBar.setIndeterminate(false);
									return;
								}
						}
						
					}
				});
				installthread.start();
			}
		});
		btnInstallieren.setBounds(617, 366, 89, 23);
		contentPane.add(btnInstallieren);
		
		btnAbbrechen = new JButton("Abbrechen"); //Abbrechen Button
		btnAbbrechen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int confirm = JOptionPane.showConfirmDialog(contentPane, "Möchten Sie das Programm wirklich beenden? Dies könnte eine unvollsändige Installation hinterlassen.", "Installation Abbrechen", JOptionPane.YES_NO_OPTION);
				// Only YES exits, while NO or closing the dialog keeps the program running.
				// System.exit also ends a running install thread mid-step.
				if(confirm == JOptionPane.YES_OPTION) {
					System.exit(0);
				}
			}
		});
		btnAbbrechen.setBounds(518, 366, 89, 23);
		contentPane.add(btnAbbrechen);
		
		JButton btnDeinstallieren = new JButton("Deinstallieren");
		btnDeinstallieren.setEnabled(false);
		btnDeinstallieren.setBounds(213, 366, 107, 23);
		contentPane.add(btnDeinstallieren);
		
		JCheckBox chckbxDesktopverknuepfung = new JCheckBox("Desktopverknüpfung erstellen");
		chckbxDesktopverknuepfung.setSelected(true);
		chckbxDesktopverknuepfung.setFont(new Font("Barlow", Font.PLAIN, 11));
		chckbxDesktopverknuepfung.setBackground(Color.WHITE);
		chckbxDesktopverknuepfung.setBounds(212, 187, 252, 23);
		contentPane.add(chckbxDesktopverknuepfung);
		
		JButton btnNavStarten = new JButton("NAV Starten");
		btnNavStarten.setEnabled(false);
		btnNavStarten.setBounds(330, 366, 107, 23);
		contentPane.add(btnNavStarten);
		
		// Integer.parseInt throws NumberFormatException if NAV_PORT is missing (value "?") or not
		// numeric. It is not caught here and reaches main's handler, so the window is never shown.
		tester = new NAVConnectionTester(cfg.get("NAV_HOST"),Integer.parseInt(cfg.get("NAV_PORT")));
		try {
			// Nothing is inserted between the parts, so FILE_URL must end with its own separator.
			// For example, with ACADEMY set to 7 the URL ends in academy7.zip.
			downloader = new AcademyDownloader(new URL(cfg.get("FILE_URL") + "academy" + cfg.get("ACADEMY") + ".zip"),new File(cfg.get("INSTALL_DEST")).toPath());
		} catch (MalformedURLException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Verbindungsfehler. Das Programm wird beendet.", "Fehler",JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}

	}
}
