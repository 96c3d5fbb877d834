package com.bmob.btp.file;

import android.content.Context;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

import model.FileData;
import model.UploadResponse;

import storage.DataStore;

/**
 * The state of one upload's chunks: the file, the server's answer (chunk size, index width) and
 * the next chunk to send. A chunk is its index (2 or 4 bytes), the CRC32 of its data, then the
 * data.
 */
public final class FileUploadManager {

	private static FileUploadManager instance;

	private final Context context;
	private FileData file;
	private UploadResponse response;
	private int current;
	private int count;

	private FileUploadManager(Context context) {
		this.context = context;
	}

	public static synchronized FileUploadManager getInstance(Context context) {
		if (instance == null) {
			instance = new FileUploadManager(context.getApplicationContext());
		}
		return instance;
	}

	/** Starts the state of a new file; the same file keeps its state. */
	public synchronized void setFile(FileData data) {
		if (data != file) {
			file = data;
			current = 0;
			DataStore.getInstance(context).saveFileName(data.getFilePath(), data.getFileName());
		}
	}

	public synchronized void setResponse(UploadResponse response) {
		this.response = response;
		count = (int) ((file.getFileSize() + response.getChunkSize() - 1) / response.getChunkSize());
	}

	/** Goes back to the chunk the server asks for first. */
	public synchronized void reset() {
		current = response.getIndex();
	}

	public synchronized int getCurrentIndex() {
		return current;
	}

	public synchronized boolean isAllUploaded() {
		return current >= count;
	}

	public synchronized String getFileName() {
		return file.getFileName();
	}

	public synchronized UploadResponse getFileInfo() {
		return response;
	}

	public byte[] getChunk(int index) throws Exception {
		long offset = (long) index * response.getChunkSize();
		byte[] data = new byte[(int) Math.min(response.getChunkSize(), file.getFileSize() - offset)];
		RandomAccessFile in = new RandomAccessFile(file.getFilePath(), "r");
		try {
			in.seek(offset);
			in.readFully(data);
		} finally {
			in.close();
		}
		CRC32 crc = new CRC32();
		crc.update(data);
		ByteBuffer chunk = ByteBuffer.allocate((response.getIndexType() == 0 ? 2 : 4) + 4
				+ data.length);
		if (response.getIndexType() == 0) {
			chunk.putShort((short) index);
		} else {
			chunk.putInt(index);
		}
		return chunk.putInt((int) crc.getValue()).put(data).array();
	}

	public synchronized int getProgress(int index) {
		return (int) ((index + 1) * 100L / count);
	}

	public synchronized void markUploaded(int index) {
		current = index + 1;
	}

	/** The file is whole on the server at url; a later upload of its path is a new file. */
	public synchronized void finish(String url) {
		DataStore.getInstance(context).removeFileName(file.getFilePath());
	}
}
