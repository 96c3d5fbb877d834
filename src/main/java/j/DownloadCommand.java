/*
 * Takes one download reply, writes its piece at the given offset of a file in the app's download
 * folder and posts progress; while bytes remain it saves the count so far and stays unfinished,
 * and the last piece drops that record and posts success.
 */
package j;

import android.content.Context;

import com.bmob.btp.callback.DownloadListener;

import util.ByteUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Map;

import model.DownloadFileData;

import net.Connection;

import packet.Packet;

import protocol.Protocol;
import protocol.StatusCode;

import p.Request;
import p.RequestManager;

import storage.DataStore;

/**
 * Writes the pieces of a downloaded file into the download folder. Each reply holds the status (2 bytes), the piece's offset (4), the file's length (4), then
 * the piece.
 */

public class DownloadCommand extends BaseCommand {

	private Context context;

	private Packet packet;

	// ==================================重写父类方法==========================================
	@Override
	public final int getCommandId() {
		return packet.getCommandId();
	}

	@Override
	public final Protocol getProtocol() {
		return packet.getProtocol();
	}

	@Override
	public final void execute(Context context, Connection channel,
			Request request) {
		this.context = context;
		this.packet = request.getPacket();
		DownloadListener listener = (DownloadListener) request.getListener();
		DownloadFileData fileData = (DownloadFileData) ((Map<String, Object>) request
				.getData()).get("file");
		// Set before parsing so that every early return or exception leaves the command finished,
		// and the caller then removes the request.
		finished = true;
		try {
			byte[] body = this.packet.getBody();
			// The two big-endian status bytes plus 30000: bytes 00 00 give 30000, which is
			// Success; a code not in StatusCode gets the message for null.
			int mainCode = ByteUtils.bytesToInt(new byte[] { body[0], body[1] }) + 30000;
			StatusCode status = StatusCode.fromValue(mainCode);
			if (status != StatusCode.Success) {
				postError(listener, mainCode, StatusCode.getMessage(status));
				return;
			}
			ByteBuffer reply = ByteBuffer.wrap(body, 2, 8);
			int offset = reply.getInt();
			int total = reply.getInt();
			File dir = new File(context.getFilesDir(), "download");
			dir.mkdirs();
			File file = new File(dir, fileData.getFileName());
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			try {
				if (offset == 0) {
					// A piece at offset 0 starts the file over, so the bytes of an older, longer
					// copy are cut off.
					out.setLength(0);
				}
				out.seek(offset);
				out.write(body, 10, body.length - 10);
			} finally {
				out.close();
			}
			int done = offset + body.length - 10;
			postResponse(new DownloadProgressTask(this, listener, file.getPath(),
					total == 0 ? 100 : (int) (done * 100L / total)));
			if (done < total) {
				// Kept so that a later request resumes from here.
				DataStore.getInstance(context).saveFileLength(fileData.getFileName(), done);
				// Keeps the request registered, so the next reply with this command id still finds
				// it.
				finished = false;
			} else {
				DataStore.getInstance(context).removeFile(fileData.getFileName());
				postResponse(new DownloadSuccessTask(this, listener, file.getPath()));
			}
		} catch (Exception e) {
			postError(listener, StatusCode.SDK_ERROR_PARSE_EXCEPTION.getValue(), e.getMessage());
		}
	}

	@Override
	public final boolean isFinished() {
		return finished;
	}

	@Override
	public final void clear() {
		RequestManager.getInstance(context).removeRequest(getCommandId());
	}
}
