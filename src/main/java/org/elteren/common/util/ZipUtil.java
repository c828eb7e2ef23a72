/*
 * Expands a zip stream into a folder with java.util.zip, writing each entry to the path that its
 * name gives under that folder.
 */
package org.elteren.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtil {

	private ZipUtil() {

	}

	/**
	 * Extracts every entry of the zip into dirLocation, sub-folders included, replacing files
	 * that are already there.
	 */
	public static void unzip(InputStream zipIs, Path dirLocation) throws IOException {
		ZipInputStream zipInputStream = new ZipInputStream(zipIs);
		ZipEntry zipEntry;
		while ((zipEntry = zipInputStream.getNextEntry()) != null) {
			Path target = dirLocation.resolve(zipEntry.getName());
			if (zipEntry.isDirectory()) {
				Files.createDirectories(target);
			} else {
				// Parent folders are made first because a zip may list a file before its folder's
				// own entry, or without one.
				Files.createDirectories(target.getParent());
				// Files.copy stops at the end of the current entry, because ZipInputStream reports
				// end of stream there.
				Files.copy(zipInputStream, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
