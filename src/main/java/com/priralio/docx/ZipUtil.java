/*
 * Extracts a zip archive into a folder, recreating its directory tree and copying each file's
 * bytes through a 4 KB buffer.
 */
package com.priralio.docx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

	/**
	 * Unpacks every entry of the zip file into destDir, overwriting the files already there.
	 */
	public static void unzip(String zipFile, String destDir) throws IOException {
		ZipFile zip = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Entry names are resolved against destDir as given, so an entry docs/a.xml lands
				// at destDir/docs/a.xml.
				File out = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent folders are made first because a file entry may come before its folder's
				// entry, or with no folder entry at all.
				out.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				try {
					byte[] buf = new byte[4096];
					int len;
					while ((len = in.read(buf)) > 0) {
						os.write(buf, 0, len);
					}
				} finally {
					os.close();
					in.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
