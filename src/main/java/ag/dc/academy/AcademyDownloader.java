/*
 * Fetches a zip archive from a URL into a target directory and unpacks it there. The caller runs
 * download first, which saves the archive as academy.zip inside the target directory and returns
 * that file. The caller then passes that file to extract. Both steps read the same targetDirectory
 * field, so changing it between the two calls puts the archive and its contents in different
 * places.
 */
package ag.dc.academy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AcademyDownloader {
	
	private URL downloadFile;
	private Path targetDirectory;
	
	public AcademyDownloader(URL downloadFile, Path targetDirectory) {
		this.downloadFile = downloadFile;
		this.targetDirectory = targetDirectory;
	}
	
	public File download() throws IOException {
		//Directory anlegen
		targetDirectory.toFile().mkdirs();
		
		// The name is fixed, so each download overwrites the previous archive through
		// REPLACE_EXISTING.
		File downloadedFile = new File(targetDirectory.toAbsolutePath().toString(),"academy.zip");
		
		//Download beginnen
		try (InputStream instream = downloadFile.openStream()) {
			Files.copy(instream,downloadedFile.toPath(),StandardCopyOption.REPLACE_EXISTING);
		}
		return downloadedFile;
	}	
	
	public void extract(File zipFile) throws IOException {
	    try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
	      ZipEntry entry = zin.getNextEntry();
	      while (entry != null) {
	        // Entry names may contain subfolders or ".." segments. Comparing canonical paths
	        // resolves these, so an entry such as "../x" throws and ends extraction, and entries
	        // already written stay in place.
	        File realFile = new File(targetDirectory.toFile(),entry.getName());
	        //Einträge außerhalb des Zielverzeichnisses ablehnen
	        if (!realFile.getCanonicalFile().toPath().startsWith(targetDirectory.toFile().getCanonicalFile().toPath())) {
	          throw new IOException("Ungültiger Eintrag im Archiv: " + entry.getName());
	        }
	        if (entry.isDirectory()) {
	          realFile.mkdirs();
	        } else {
	          try (FileOutputStream fos = new FileOutputStream(realFile)) {
	            // readAllBytes reads only up to the end of the current entry and holds that entry
	            // whole in memory.
	            fos.write(zin.readAllBytes());
	            fos.flush();
	          }
	        }
	        zin.closeEntry();
	        entry = zin.getNextEntry();
	      }
	    }
	}
	
	public URL getDownloadFile() {
		return downloadFile;
	}
	public void setDownloadFile(URL downloadFile) {
		this.downloadFile = downloadFile;
	}
	public Path getTargetDirectory() {
		return targetDirectory;
	}
	public void setTargetDirectory(Path targetDirectory) {
		this.targetDirectory = targetDirectory;
	}

}
