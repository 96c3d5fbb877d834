/*
 * Parses a server reply listing extra addresses and turns each entry into saved preferences or a
 * ping task. The body holds a two-byte status, offset by 30000 to form a StatusCode, followed on
 * success by a JSON array of PingConfig entries. Type 0 entries store their ip and port in
 * preferences. Tracker entries need the device's public IP, taken from the network_ip preference
 * or first requested through RequestManager, and then a PingTask is queued on the shared
 * TaskManager and a thread is started to run it. Bad status and parse errors are logged and
 * nothing else.
 */
package j;

import android.content.Context;

import com.bmob.btp.callback.CommandListener;
import com.bmob.utils.BmobLog;

import config.PreferencesHelper;

import util.ByteUtils;

import model.PingConfig;

import net.Connection;

import packet.Packet;

import protocol.AddressType;
import protocol.Protocol;
import protocol.StatusCode;

import p.Request;
import p.RequestManager;

import q.PingTask;
import q.TaskManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 类简述：ip地址跟踪指令
 * 
 */

public class ExtraAddressCommand extends BaseCommand {

	/**
	 * Set by execute; getCommandId and getProtocol read it, so they need execute to have run
	 * first.
	 */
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
	public final void execute(final Context context, final Connection channel,
			Request request) {
		// 获取需要处理的数据包
		packet = request.getPacket();
		try {
			if (packet != null) {
				// 解析ip地址
				byte[] body = packet.getBody();
				byte[] code = new byte[2];
				for (int i = 0; i < code.length; i++) {
					code[i] = body[i];
				}
				// The wire carries the status as an offset from 30000; bytes decoding to 5, for
				// example, give 30005, which is then looked up in StatusCode.
				int mainCode = ByteUtils.bytesToInt(code)
						+ 30000;
				StatusCode status = StatusCode
						.fromValue(mainCode);
				if (status == StatusCode.Success) {
					// A body of exactly two bytes leaves an empty JSON string, which JSONArray
					// rejects, ending in the catch log.
					byte[] json = new byte[body.length - 2];
					for (int i = 0; i < json.length; i++) {
						json[i] = body[i + 2];
					}

					String jsonData = ByteUtils.bytesToString(json);
					JSONArray jsonArray = new JSONArray(jsonData);
					if (jsonArray.length() > 0) {
						for (int i = 0, size = jsonArray.length(); i < size; i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							final PingConfig extra = new PingConfig(jsonObject);

							// Every type-0 entry writes the same two keys, so with several type-0
							// entries the last one wins.
							PreferencesHelper preferencesMgr = new PreferencesHelper(
									context);
							if (extra.getType() == 0) {
								String ip = extra.getIp();
								String port = extra.getPort();
								preferencesMgr.putValue("extra_ip", ip);
								preferencesMgr.putValue("extra_port", port);
							} else if (extra.getType() == AddressType.TRACKER) { // 获取网络连接的服务器地址
								final TaskManager taskManager = TaskManager
										.getInstance(context);
								String ip = preferencesMgr.getValue("network_ip",
										"");
								// network_ip is stored by GetDataCommand on a type-3 reply; when
								// it is empty, the IP is fetched first and the ping starts only in
								// this callback.
								if (ip.equals("")) {
									RequestManager.getInstance(context)
											.sendCommand(channel,
													new CommandListener() {

														@Override
														public void onSuccess(
																String ip) {
															PingTask task = new PingTask(
																	context,
																	channel,
																	extra, ip);

															taskManager.addTask(task);
															// Each tracker entry starts a new thread running the
															// shared TaskManager.
															new Thread(taskManager)
																	.start();
														}

														// A failed IP lookup drops this tracker entry
														// without starting a ping.
														@Override
														public void onError(
																int errorcode,
																String msg) {
														}
													});
								} else {
									PingTask task = new PingTask(
											context, channel, extra, ip);

									taskManager.addTask(task);
									new Thread(taskManager).start();
								}
							}
						}
					}
				} else {
					BmobLog.i("CommandExtraAddress-->状态码错误：" + mainCode);
				}
			}
		} catch (Exception e) {
			BmobLog.i("CommandExtraAddress解析返回的数据出错：" + e);
		}
	}

	@Override
	public final boolean isFinished() {
		// This class never sets finished, so it reports the value inherited from BaseCommand.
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
}
