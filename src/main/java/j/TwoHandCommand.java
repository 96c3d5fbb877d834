/*
 * Handles the second handshake reply and, on success, starts regular traffic on the connection. It
 * builds an extra-address tracker request and a business-data request and writes both packets when
 * the connection is open; otherwise it marks both requests ERROR. In either case the listener then
 * receives onTwoHands with "success". After that, stored ping tasks that have not been reported
 * are resent with their saved results, and each one is deleted from DataStore once the server
 * confirms it. A bad status or an exception is reported through onTwoHands.
 */
package j;

import android.content.Context;

import com.bmob.btp.callback.CommonListener;
import com.bmob.btp.callback.ShakeHandListener;
import com.bmob.utils.BmobLog;

import util.CommandUtils;
import util.ByteUtils;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import model.PingResult;

import net.Connection;

import packet.Packet;

import protocol.Protocol;
import protocol.StatusCode;

import p.Request;
import p.RequestManager;
import p.RequestState;

import storage.DataStore;

import q.PingTask;
import q.Task;

/**
 * 
 * 类简述：二手握手命令
 */

public class TwoHandCommand extends BaseCommand {

	/**
	 * Set by execute; clear uses it for the RequestManager lookup, so clear must follow execute.
	 */
	private Context context;

	// 将要发送的数据体组装成代表一次网络数据通信的网络包对象，它是SDK与服务器通信的基础。
	private Packet packet;

	private ShakeHandListener shakeHandListener;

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
	public final void execute(Context context, Connection socket,
			Request request) {
		this.context = context;
		this.packet = request.getPacket();
		this.shakeHandListener = (ShakeHandListener) request
				.getListener();
		try {
			// 判断手握手成功与否
			byte[] body = this.packet.getBody();
			byte[] code = new byte[2];
			for (int i = 0; i < code.length; i++) {
				code[i] = body[i];
			}
			int mainCode = ByteUtils.bytesToInt(code)
					+ 30000;
			BmobLog.i("command:Two hand返回码= " + mainCode);
			StatusCode status = StatusCode
					.fromValue(mainCode);
			if (status == StatusCode.Success) {
				Request extraAddressRequest = RequestManager
						.getInstance(context)
						.createExtraAddressTrackerRequest();
				Request busiRequest = RequestManager
						.getInstance(context).createGetBusiDataRequest();
				// Each request's data is a map whose "packet" entry holds the encoded ByteBuffer
				// that is written.
				if (socket != null && socket.isOpen()) {
					Map<String, Object> dataMap = (Map<String, Object>) extraAddressRequest
							.getData();
					socket.write((ByteBuffer) dataMap.get("packet"));

					Map<String, Object> busiMap = (Map<String, Object>) busiRequest
							.getData();
					socket.write((ByteBuffer) busiMap.get("packet"));
				} else {
					// Without an open connection nothing is sent, but the success callback and the
					// task resend below still run.
					extraAddressRequest.setState(RequestState.ERROR);
					busiRequest.setState(RequestState.ERROR);
				}
					
				if (shakeHandListener != null) {
					shakeHandListener.onTwoHands(socket, mainCode,
							"success");
				}
				
				startTasks(context, socket);
			} else {
				BmobLog.i("command:Two hand返回错误：" + mainCode);
				if (shakeHandListener != null) {
					shakeHandListener.onTwoHands(socket, mainCode,
							StatusCode.getMessage(status));
				}
			}
		} catch (Exception e) {
			BmobLog.i("command:Two hand：" + e);
			if (shakeHandListener != null) {
				shakeHandListener.onTwoHands(socket,
						StatusCode.SDK_ERROR_PARSE_EXCEPTION.getValue(),
						e.getMessage());
			}
		}
	}

	/*
	 * 准备好了，开始执行任务
	 */
	private void startTasks(final Context context, final Connection socket) {
		List<PingTask> tasks = CommandUtils
				.getUnfinishedTasks(context, true);
		if (tasks != null && tasks.size() > 0) {
			for (int i = 0, size = tasks.size(); i < size; i++) {
				final Task task = tasks
						.get(i);
				// Results are keyed by the task's start time, which identifies the task in
				// DataStore.
				List<PingResult> netData = DataStore
						.getInstance(context).getPingResults(task.getStartTime());
				// Results are marked as sending before the ping goes out, and they are removed
				// only in onSuccess.
				DataStore.getInstance(context).markSending(
						task.getStartTime(), netData);
				RequestManager.getInstance(context).sendPing(
						socket, task.getConfig(), netData, new CommonListener() {
							@Override
							public void onSuccess() {
								// The results are removed before the task record itself.
								DataStore.getInstance(context)
										.removePingResults(task.getStartTime());
								DataStore.getInstance(context)
										.removeTask(task.getStartTime());
							}

							// On failure nothing is removed, so the task and its results stay in
							// DataStore, still marked as sending.
							@Override
							public void onError(int errorcode, String msg) {
							}
						});
			}
		}
	}

	@Override
	public final boolean isFinished() {
		return false;
	}

	@Override
	public final void close() {
		super.close();
	}

	@Override
	public final void clear() {
		// Removes the request registered under this packet's command id.
		RequestManager.getInstance(context).removeRequest(
				getCommandId());
	}

}
