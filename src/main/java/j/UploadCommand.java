/*
 * Drives a chunked file upload from the server's replies. execute takes the FileData from the
 * request's data map, gives it to the shared FileUploadManager, and reads two status bytes (offset
 * by 30000) and a flag byte. Flag 0 carries a JSON UploadResponse whose sign selects the action:
 * send chunks from 0, resume or retry from the manager's index, or finish with a URL. Other flags
 * are in-stream replies that carry a sign byte and a 2- or 4-byte chunk index. Chunks are encoded
 * under this packet's id and protocol, written, and reported as progress; on finish the URL gets
 * the userDns prefix.
 */
package j;

import android.content.Context;

import com.bmob.btp.callback.UploadListener;
import com.bmob.btp.file.FileUploadManager;

import config.PreferencesHelper;

import util.ByteUtils;

import java.nio.ByteBuffer;
import java.util.Map;

import packet.Packet;
import packet.PacketEncoder;

import model.FileData;
import model.UploadResponse;

import net.Connection;

import protocol.Protocol;
import protocol.SignType;
import protocol.StatusCode;

import p.Request;
import p.RequestManager;
import p.RequestState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类简述：文件上传指令，解析服务器返回的上传信息并分块上传文件
 * 
 */

public class UploadCommand extends BaseCommand {

	private Context context;
//==================================文件==========================================
	// 文件控制
	private FileData fileData;

	// 文件上报辅助
	private FileUploadManager fileHandler;

	/**
	 * Last sign taken from an UploadResponse; compared against SignType values.
	 */
	private int sign = 0;

	/**
	 * Shared by both send loops; uploadChunk sets it true on a closed channel or an exception and
	 * false after each chunk it marks uploaded.
	 */
	private boolean stopped = false;
//==================================请求及监听==========================================
	private Request request;

	private UploadListener uploadListener;

//===================================核心传输数据==========================================
	private Connection channel;

	//将要发送的数据体组装成代表一次网络数据通信的网络包对象，它是SDK与服务器通信的基础。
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
		this.request = request;

		this.packet = request.getPacket();

		this.fileHandler = FileUploadManager
				.getInstance(context);

		this.channel = channel;

		// 上报进度Listener
		this.uploadListener = (UploadListener) request.getListener();

		Map<String, Object> uploadCondition = (Map<String, Object>) request
				.getData();
		// Precondition: the request data is a map holding a FileData under "file"; this runs
		// before the try, so a failure here is not posted to the listener.
		this.fileData = (FileData) uploadCondition.get("file");
		// 缓存第一个文件
		this.fileHandler.setFile(fileData);

		try {
			// 根据拿到的协议包信息获取状态码
			byte[] code = new byte[2];
			byte[] body = this.packet.getBody();
			for (int i = 0; i < code.length; i++) {
				code[i] = body[i];
			}
			// 返回程序主要状态标记
			byte flag = body[2];
			// 程序主状态码
			int mainStatus = ByteUtils.bytesToInt(code) + 30000;
			StatusCode status = StatusCode.fromValue(mainStatus);
			if (status == StatusCode.Success) {
				if (flag == 0) {
					// For example, a 50-byte body yields 47 JSON bytes starting at offset 3.
					byte[] jsonByte = new byte[body.length - 3];
					for (int i = 0; i < jsonByte.length; i++) {
						jsonByte[i] = body[i + 3];
					}

					// jsonData为服务器返回的文件上传信息
					String jsonData = ByteUtils.bytesToString(jsonByte);
					JSONObject jsonObject = new JSONObject(jsonData);
					// The response is stored on the manager and the manager is reset before
					// handleResponse reads the sign and the current index.
					UploadResponse response = new UploadResponse(jsonObject);

					// 把服务器返回的数据保存
					fileHandler.setResponse(response);

					// 重置
					fileHandler.reset();

					// 处理服务器返回的数据
					handleResponse(response);
				} else {
					// ===========判断flag标记============
					handleReply(body);
				}
			} else {
				postError(uploadListener, mainStatus, StatusCode.getMessage(status));
			}
		} catch (Exception e) {
			postError(uploadListener,
					StatusCode.SDK_ERROR_PARSE_EXCEPTION.getValue(),
					e.getMessage());
		}
	}

	@Override
	public final boolean isFinished() {
		return finished;
	}

	@Override
	public final void close() {
		super.close();
	}

	@Override
	public final void clear() {
		super.clear();
	}

	/**
	 * Sets the request RUNNING before any chunk is sent, then chooses the starting chunk and the
	 * action from the sign.
	 */
	private void handleResponse(UploadResponse response) {
		request.setState(RequestState.RUNNING);
		this.sign = response.getSign();
		// 起始的文件块序号
		int index;
		// START and unrecognised signs begin at chunk 0; RESUME and RETRY continue from the
		// manager's current index.
		if (sign == SignType.START) {
			index = 0;
		} else if (sign == SignType.RESUME) {
			index = fileHandler.getCurrentIndex();
		} else if (sign == SignType.RETRY) {
			index = fileHandler.getCurrentIndex();
		} else {
			index = 0;
		}
		// Sign 0 is handled like START. Chunks are sent in order until all are marked uploaded or
		// uploadChunk sets stopped after an exception or on a closed channel.
		if (sign == 0 || sign == SignType.START || sign == SignType.RESUME) {
			while (!stopped && !fileHandler.isAllUploaded()) {
				uploadChunk(false, index);
				index++;
			}
		} else if (sign == SignType.RETRY) {
			uploadChunk(true, index);
		} else if (sign == SignType.FINISHED) {
			// Here the URL comes from the UploadResponse, whereas handleReply reads it from the
			// "un" key of the in-stream JSON.
			String url = response.getUrl();
			String userDns = new PreferencesHelper(this.context).getValue(
					"userDns", "");
			// For example, userDns "a/" and url "b.jpg" give "a/b.jpg"; an unset userDns leaves
			// the url unchanged.
			url = userDns + url;
			postUploadSuccess(uploadListener, fileHandler.getFileName(), url);
			completeUpload(url);
		}
	}

	/**
	 * Byte 2 is the non-zero flag, byte 3 the sign, then a chunk index whose width comes from the
	 * file info's index type, then JSON for FINISHED.
	 */
	private void handleReply(byte[] body) {
		byte flag = body[3];
		// 取四位(文件序号的字节长度)
		int num = 0;
		int lenNumInt = fileHandler.getFileInfo().getIndexType();
		// Index type 0 means 2 bytes and 1 means 4; any other value leaves num at 0, so no index
		// bytes are read.
		if (lenNumInt == 0) {
			num = 2;
		} else if (lenNumInt == 1) {
			num = 4;
		}

		byte[] index;
		int indexNum;
		index = new byte[num];
		for (int i = 0; i < num; i++) {
			index[i] = body[4 + i];
		}
		indexNum = ByteUtils.bytesToInt(index);

		// Unlike handleResponse, sending continues from the server-given index and not from the
		// manager's current index.
		if (flag == 0 || flag == SignType.START || flag == SignType.RESUME) {
			while (!stopped && !fileHandler.isAllUploaded()) {

				uploadChunk(false, indexNum);

				indexNum++;
			}

		} else if (flag == SignType.RETRY) {
			uploadChunk(true, indexNum);
		} else if (flag == SignType.FINISHED) {
			// The header is 2 status bytes, the flag, the sign and the index; with a 4-byte index,
			// for example, the JSON starts at offset 8.
			int extra = 2 + 1 + 1 + num;
			byte[] json = new byte[body.length - extra];
			for (int i = 0; i < json.length; i++) {
				json[i] = body[i + extra];
			}
			String jsonData = ByteUtils.bytesToString(json);
			String url;
			try {
				url = new JSONObject(jsonData).getString("un");
				String userDns = new PreferencesHelper(this.context).getValue(
						"userDns", "");
				url = userDns + url;

				postUploadSuccess(uploadListener, fileHandler.getFileName(), url);
				completeUpload(url);
			} catch (JSONException e) {
				// A malformed FINISHED body is only printed; no callback is posted and the upload
				// is not completed.
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param isFail
	 *            当前是否是块上传失败。
	 */
	private void uploadChunk(final boolean isFail, final int index) {
		// Encodes the chunk at index under this command's id and protocol, so execute must have
		// set packet first.
		try {
			// 单个文件的分片数据连同文件的上传携带的数据，封装在服务器指定的协议包中
			PacketEncoder encoder = new PacketEncoder(
					(short) getCommandId(), getProtocol(), fileHandler.getChunk(index));
			ByteBuffer data = encoder.encode();

			// With a closed channel the chunk is not marked uploaded, the request is set to ERROR,
			// an error is posted and the send loop ends.
			if (channel != null && channel.isOpen()) {
				channel.write(data);
				// 上报进度回调
				final UploadListener listener = this.uploadListener;
				// Progress is read for this index before posting, so the Runnable carries a fixed
				// value.
				final int progress = fileHandler.getProgress(index);
				postResponse(new Runnable() {
					public final void run() {
						if (listener != null) {
							listener.onProgress(progress);
						}
					}
				});

				// A retry send writes the chunk but does not mark it uploaded.
				if (!isFail) {
					fileHandler.markUploaded(index);
					stopped = false;
				}

			} else {
				stopped = true;
				request.setState(RequestState.ERROR);
				postError(uploadListener,
						StatusCode.SDK_ERROR_CONNECT_SOCKET_FAIL.getValue(),
						StatusCode.getMessage(StatusCode.SDK_ERROR_CONNECT_SOCKET_FAIL));
			}

			// 重置缓冲区
			data.clear();
		} catch (Exception e) {
			// Any exception from encoding, reading the chunk or writing sets stopped, which ends
			// the send loop, and is reported like a failure in execute.
			stopped = true;
			request.setState(RequestState.ERROR);
			postError(uploadListener,
					StatusCode.SDK_ERROR_PARSE_EXCEPTION.getValue(),
					e.getMessage());
		}
	}

	/**
	 * Order: the file handler finishes first, then the command is marked finished, the request is
	 * set DONE, and it is removed under this packet's command id.
	 */
	private void completeUpload(String url) {
		// 结束上报指令
		this.fileHandler.finish(url);
		// Sets the volatile BaseCommand field that isFinished reports.
		finished = true;
		request.setState(RequestState.DONE);
		RequestManager.getInstance(context).removeRequest(
				getCommandId());
	}
}
