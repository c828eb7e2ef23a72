package org.elteren.service.entity.file.local;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.elteren.service.entity.file.WorkFile;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.entity.type.FileVersion;

/**
 * A work file kept on local disk, at
 * {work file folder}/{work id}/{version}/{base file name}.{extension of its type}. The folder is
 * the system property "workfile.dir" (default "workfiles").
 */
public final class WorkFileImpl implements WorkFile {

	private final Path filePath;

	public WorkFileImpl(long workId, String baseFileName, FileType fileType, FileVersion fileVersion) {
		this(String.valueOf(workId), baseFileName, fileType, fileVersion);
	}

	public WorkFileImpl(String workId, String baseFileName, FileType fileType, FileVersion fileVersion) {
		this.filePath = Paths.get(System.getProperty("workfile.dir", "workfiles"), workId, String.valueOf(fileVersion.getNumber()),
				baseFileName + "." + fileType.getFileExt());
	}

	@Override
	public OutputStream create() throws IOException {
		Files.createDirectories(filePath.getParent());
		return Files.newOutputStream(filePath);
	}

	@Override
	public InputStream open() throws IOException {
		return Files.newInputStream(filePath);
	}
}
