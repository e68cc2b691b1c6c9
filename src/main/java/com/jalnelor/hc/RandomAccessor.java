package com.jalnelor.hc;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The <code>RandomAccessor</code> class.  A utility class to read and write to RandomAccessFiles
 * relative to the program's execution path.
 *
 */

public class RandomAccessor extends RandomAccessFile {
	/**
	 * Create a RandomAccessFile object with the given name and mode.
	 */
	public RandomAccessor(String name, String mode) throws FileNotFoundException {
		super(name, mode);
	}
	/**
	 * Create a RandomAccessFile object relative to the execution path.  The second argument is ignored.
	 */
	public RandomAccessor(String name, boolean file, boolean readOnly) throws FileNotFoundException {
		// The second argument is ignored.
		this(name, readOnly);
	}
	/**
	 * Create a RandomAccessFile object relative to the execution path, read only or read/write.
	 */
	public RandomAccessor(String name, boolean readOnly) throws FileNotFoundException {
		// The name is prefixed with PDCode.execPath. A read-only file opens with mode "r";
		// otherwise it opens with "rw", which creates the file if it is missing.
		this(PDCode.execPath + name, readOnly ? "r" : "rw");
	}
	/**
	 * Get the position of the "cursor" in the random access file object.
	 */	
	public long position() throws IOException {
		return (getFilePointer());
	}
}
