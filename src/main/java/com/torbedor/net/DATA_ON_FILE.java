package com.torbedor.net;

/**
 * Payload of the file events 7 and 8.
 */
public class DATA_ON_FILE {
	public String filePathName;
	public int fileSize;
	public int fileWriteLength;
	public String lastModified;
}
