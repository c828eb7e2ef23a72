/*
 * Answers two questions about a user's upload: whether its header list holds a DMD zip file
 * header, and whether the item data JSON file, located through the DMD files logic, exists.
 */
package org.elteren.sbt.api.client.logic;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.elteren.common.entity.linkdata.type.UserUploadedDataFileHeaderValue;
import org.elteren.common.linkdata.util.UserUploadedFileUtil;
import org.elteren.sbt.api.client.imi.dmd.logic.DMDFilesLogic;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
final class SBTAPIInputUserFileValidator {

	private final DMDFilesLogic dmdFilesLogic;

	@Autowired
	public SBTAPIInputUserFileValidator(final DMDFilesLogic dmdFilesLogic) {
		this.dmdFilesLogic = dmdFilesLogic;
	}

	/**
	 * A null list gives false; otherwise the result is true exactly when the utility returns a
	 * header.
	 */
	public boolean isDMDZipFileURLExists(final List<UserUploadedDataFileHeaderValue> allHeader) {

		boolean result = false;

		if (allHeader != null) {
			final UserUploadedDataFileHeaderValue dmdUrlHeader = UserUploadedFileUtil.getDmdZipFileHeader(allHeader);
			if (dmdUrlHeader != null) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * A null zip path gives false without calling the DMD logic; otherwise the path that logic
	 * returns is checked on disk, and any IOException from the logic is passed to the caller.
	 */
	public boolean isItemDataJsonFileExistsInDMD(final Path tempDirLocation, final Path dmdZipPath) throws IOException {

		boolean result = false;

		if (dmdZipPath != null) {
			final Path dmdItemDataJsonFil = dmdFilesLogic.getDMDItemDataFilePath(tempDirLocation, dmdZipPath);
			result = Files.exists(dmdItemDataJsonFil);
		}
		return result;
	}
}
