/*
 * Walks a folder recursively and writes each regular file into a new zip, naming every entry by
 * its path below that folder.
 */
package com.priralio.docx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips the files of a folder into one file, with entry names relative to that folder.
 */
public class ZipCompressor {
	private final File zipFile;

	public ZipCompressor(String zipPath) {
		zipFile = new File(zipPath);
	}

	public void compress(String srcDir) throws IOException {
		// The zip file is created or truncated here, and the close in finally also writes the
		// archive's central directory.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			add(out, new File(srcDir), "");
		} finally {
			out.close();
		}
	}

	/**
	 * prefix is the path from the source folder, ending in a slash unless it is empty. For
	 * example, with srcDir src, the file src/a/b.txt becomes entry a/b.txt.
	 */
	private void add(ZipOutputStream out, File dir, String prefix) throws IOException {
		for (File f : dir.listFiles()) {
			// Folders get no entry of their own, so an empty folder leaves nothing in the zip.
			if (f.isDirectory()) {
				add(out, f, prefix + f.getName() + "/");
				continue;
			}
			out.putNextEntry(new ZipEntry(prefix + f.getName()));
			InputStream in = new FileInputStream(f);
			try {
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				in.close();
			}
			out.closeEntry();
		}
	}
}
