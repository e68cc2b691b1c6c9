/*
 * Captures a file's name, extension, length and modification time from a path.
 */
package com.jalnelor.hc;

import java.io.File;

public final class UploadFile {

	public String rawName;
	public String extension;
	public File file;
	public long fileLength;
	public long modifiedDate;

	public UploadFile(String fullName) {

		this(fullName, 0);
	}

	public UploadFile(String fullName, long modified) {

		file = new File(fullName);

		// Get information from file
		rawName = file.getName();

		// Get extension
		if (rawName.lastIndexOf('.') != -1) {

		}

		// Takes the text after the last dot; with no dot, lastIndexOf gives -1 and the whole name
		// is taken.
		extension = rawName.substring(rawName.lastIndexOf('.') + 1);

		// A missing file keeps length and date at 0.
		if (file.exists()) {
			fileLength = file.length();

			modifiedDate = modified;
			// Zero means no date was supplied, so the file's own timestamp is used.
			if (modified == 0) {
				modifiedDate = file.lastModified();
			}
		}
	}
}
