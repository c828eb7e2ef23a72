package org.elteren.service.entity.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file that belongs to a work.
 */
public interface WorkFile {

	/**
	 * @return a stream that (re)writes the file, creating it first when it is missing
	 */
	OutputStream create() throws IOException;

	/**
	 * @return a stream that reads the file
	 */
	InputStream open() throws IOException;
}
