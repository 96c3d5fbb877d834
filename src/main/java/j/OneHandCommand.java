/*
 * Processes the first handshake reply and, on success, connects to the server it names. The body
 * holds two status bytes (offset by 30000), one skipped byte, a 16-byte session id, and then an
 * encoded payload that is decoded with the session id and the app key into a ShakeHandResponse.
 * The client connects to the returned host and port. On connect, the original connection is
 * closed, the second-handshake request is written on the new socket, and a DataHandler is attached
 * to handle its replies. Status, parse and connect failures go to onOneHands when a listener is
 * present.
 */
package j;

import android.content.Context;

import com.bmob.btp.callback.ShakeHandListener;
import com.bmob.utils.BmobLog;

import config.AppConfig;
import config.PreferencesHelper;

import util.CommandUtils;
import util.ByteUtils;

import callback.ConnectCallback;

import handler.DataHandler;

import model.ShakeHandResponse;

import net.AsyncSocket;
import net.Connection;

import packet.Packet;

import protocol.Protocol;
import protocol.StatusCode;

import p.Request;
import p.RequestManager;

import java.nio.ByteBuffer;

import org.json.JSONObject;

/**
 * 
 * 类简述：一手握手命令<br/>
 * 解析一手握手返回的数据，成功后连接服务器并发送请求。
 * 
 */

public class OneHandCommand extends BaseCommand {

	/**
	 * Saved by execute and used by clear, so clear must follow execute.
	 */
	private Context context;

	// 将要发送的数据体组装成代表一次网络数据通信的网络包对象，它是SDK与服务器通信的基础。
	private Packet packet;

	private Connection socket;

	/**
	 * Read inside the connect callback, which can run after execute has returned.
	 */
	ShakeHandListener shakeHandListener;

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
		this.socket = socket;
		this.shakeHandListener = (ShakeHandListener) request
				.getListener();
		try {
			// 判断一手握手返回的主状态码状态是否OK
			byte[] body = this.packet.getBody();
			byte[] code = new byte[2];
			for (int i = 0; i < code.length; i++) {
				code[i] = body[i];
			}
			int mainCode = ByteUtils.bytesToInt(code)
					+ 30000;
			BmobLog.i("command:One hand返回：" + mainCode);
			StatusCode status = StatusCode
					.fromValue(mainCode);
			if (status == StatusCode.Success) {
				// 提取服务器会话id
				byte[] sid_byte = new byte[16];
				for (int i = 0; i < sid_byte.length; i++) {
					// Bytes 0 and 1 hold the status and byte 2 is skipped, so the session id
					// occupies bytes 3 to 18.
					sid_byte[i] = body[i + 1 + 2];
				}

				// 提取数据主体
				byte[] json = new byte[body.length - 17 - 2];
				for (int i = 0; i < json.length; i++) {
					json[i] = body[i + 17 + 2];
				}

				// 对通讯数据编码与解码用的key
				String appKey = AppConfig.getAppKey(context);
				// 用编码与解码器解出平台生成的参数信息数据
				byte[] plainBody = PreferencesHelper.decode(json, sid_byte,
						CommandUtils.getCoder(true), appKey).getBytes();
				String jsonData = ByteUtils.bytesToString(plainBody);
				final ShakeHandResponse response = new ShakeHandResponse(
						new JSONObject(jsonData));

				// Inside this callback the socket parameter shadows the field, so socket there
				// means the new AsyncSocket.
				socket.getClient().connect(response.getHost(),
						response.getPort(), new ConnectCallback() {

							@Override
							public void onConnectCompleted(Exception exc,
									AsyncSocket socket) {
								if (exc == null) {
									// Closes the first connection (the field) before the new
									// socket is used.
									OneHandCommand.this.close();

									ByteBuffer data = (ByteBuffer) RequestManager
											.getInstance(context).createShakeTwoRequest(
													response, shakeHandListener)
											.getData();
									// The second handshake goes out on the new connection; its
									// reply is processed by the DataHandler set just after.
									socket.write(data);

									// 设置新连接的数据处理
									socket.setDataHandler(new DataHandler(
											context, socket));
								} else {
									if (shakeHandListener != null) {// 回调
										shakeHandListener
												.onOneHands(
														StatusCode.SDK_ERROR_CONNECT_JOB_SERVER_FAIL
																.getValue(),
														StatusCode.getMessage(StatusCode.SDK_ERROR_CONNECT_JOB_SERVER_FAIL));
									}
								}
							}
						});
			} else {
				BmobLog.i("command:One hand返回错误：" + mainCode);
				if (shakeHandListener != null) {// 回调
					shakeHandListener.onOneHands(mainCode, StatusCode.getMessage(status));
				}
			}
		} catch (Exception e) {
			BmobLog.i("command:One hand：" + e);
			if (shakeHandListener != null) {// 回调
				shakeHandListener.onOneHands(
						StatusCode.SDK_ERROR_PARSE_EXCEPTION.getValue(),
						e.getMessage());
			}
		}
	}

	@Override
	public final boolean isFinished() {
		// Always true, whether or not the connect callback has run yet.
		return true;
	}

	@Override
	public final void close() {
		// Needs execute to have set socket.
		this.socket.close();
	}

	@Override
	public final void clear() {
		// Removes the request registered under this packet's command id.
		RequestManager.getInstance(context).removeRequest(
				getCommandId());
	}

}
