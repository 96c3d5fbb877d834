package model;

/**
 * A file to download by its name on the server; with type RESUMABLE the server sends it from
 * fileLength on.
 */
public class DownloadFileData {

	private final String fileName;
	private final int fileLength;
	private byte type;

	public DownloadFileData(String fileName, int fileLength) {
		this.fileName = fileName;
		this.fileLength = fileLength;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getFileName() {
		return fileName;
	}

	public byte[] toBytes() {
		return Json.bytes("name", fileName, "length", fileLength, "type", type);
	}
}
