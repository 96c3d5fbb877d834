package model;

/**
 * A file to upload: the name it gets on the server, its size, type id and local path.
 */
public class FileData {

	private final String fileName;
	private final long fileSize;
	private final int fileType;
	private final String filePath;

	public FileData(String fileName, long fileSize, int fileType, String filePath) {
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.fileType = fileType;
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getFilePath() {
		return filePath;
	}

	public byte[] toBytes() {
		return Json.bytes("name", fileName, "size", fileSize, "type", fileType);
	}
}
