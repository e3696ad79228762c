/*
 * Tests two failure paths of the downloader. The first is a download whose URL answers with an
 * error status. The second is extraction of a zip entry that points outside the target folder.
 */
package ag.dc.academy;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

public class AcademyDownloaderTest {

	@TempDir
	Path tmp;

	@Test
	public void downloadOfMissingArchiveThrows() throws Exception {
		// Port 0 takes any free port; with no context registered, the server answers every request
		// with 404.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.start();
		try {
			URL missing = new URL("http://localhost:" + server.getAddress().getPort() + "/academy0.zip");
			assertThrows(IOException.class, () -> new AcademyDownloader(missing, tmp).download());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void extractRefusesEntryOutsideTarget() throws Exception {
		File zip = tmp.resolve("bad.zip").toFile();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// The entry name climbs one level up, so extracting it into "ziel" would land in tmp
		// itself.
		out.putNextEntry(new ZipEntry("../x"));
		out.write(1);
		out.close();
		assertThrows(IOException.class, () -> new AcademyDownloader(null, tmp.resolve("ziel")).extract(zip));
		// Besides the exception, nothing may have been written beside the target folder.
		assertFalse(Files.exists(tmp.resolve("x")));
	}

}
