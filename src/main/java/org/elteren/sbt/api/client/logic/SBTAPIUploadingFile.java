/*
 * Holds the source, DMD and mapping file paths that are uploaded together, reports whether all
 * three exist, and deletes them.
 */
package org.elteren.sbt.api.client.logic;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

final class SBTAPIUploadingFile {

	private final Path sourceFile;
	private final Path dmdFile;
	private final Path mappingFile;

	public SBTAPIUploadingFile(Path sourceFile, Path dmdFile, Path mappingFile) {

		this.sourceFile = sourceFile;
		this.dmdFile = dmdFile;
		this.mappingFile = mappingFile;
	}

	public Path getSourceFile() {
		return sourceFile;
	}

	public Path getDmdFile() {
		return dmdFile;
	}

	public Path getMappingFile() {
		return mappingFile;
	}

	/**
	 * True only when all three paths are non-null and exist on disk.
	 */
	public boolean isValid() {

		boolean isValid = true;
		if(sourceFile == null || !Files.exists(sourceFile)) {
			isValid = false;
		}

		if(dmdFile == null || !Files.exists(dmdFile)) {

			isValid = false;
		}

		if(mappingFile == null || !Files.exists(mappingFile)) {

			isValid = false;
		}

		return isValid;
	}

	/**
	 * Deletes in the order DMD, mapping, source. The first failure throws and leaves the remaining
	 * files in place.
	 */
	public void deleteAllUploadingFiles() {

		this.deleteDmdFile();
		this.deleteMappingFile();
		this.deleteSourceFile();
	}

	/**
	 * A null path is skipped, but a file that no longer exists makes Files.delete throw, wrapped
	 * in a RuntimeException.
	 */
	public void deleteSourceFile() {

		if(this.sourceFile != null) {

			try {
				Files.delete(this.sourceFile);
			} catch (IOException e) {

				throw new RuntimeException(e);
			}
		}
	}

	public void deleteDmdFile() {

		if(this.dmdFile != null) {

			try {
				Files.delete(this.dmdFile);
			} catch (IOException e) {

				throw new RuntimeException(e);
			}
		}
	}

	public void deleteMappingFile() {

		if(this.mappingFile != null) {

			try {
				Files.delete(this.mappingFile);
			} catch (IOException e) {

				throw new RuntimeException(e);
			}
		}
	}
}
