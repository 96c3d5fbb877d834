/*
 * Handles replies to data requests by dispatching on a two-byte type that follows the status. The
 * body holds two status bytes (offset by 30000), two type bytes, then a JSON object. Type 0 stores
 * the developer config (dns, file limit, serialized scale models) in preferences. Type 1 reports a
 * thumbnail result to a ThumbnailListener using the stored userDns. Type 2 reports a report result
 * to a CommonListener. Type 3 stores the public IP under network_ip and passes it to a
 * CommandListener. Each listener is taken from the request and cast to the type its branch
 * expects.
 */
package j;

import android.content.Context;

import com.bmob.btp.callback.BaseListener;
import com.bmob.btp.callback.CommandListener;
import com.bmob.btp.callback.CommonListener;
import com.bmob.btp.callback.ThumbnailListener;
import com.bmob.utils.BmobLog;

import config.PreferencesHelper;

import util.CommandUtils;
import util.ByteUtils;

import model.ThumbnailData;
import model.UserConfig;

import net.Connection;

import packet.Packet;

import protocol.Protocol;
import protocol.StatusCode;

import p.Request;

import org.json.JSONObject;

/**
 * 
 * 类简述：处理获取数据指令的返回结果
 */

public class GetDataCommand extends BaseCommand {

	/**
	 * Set by execute; getCommandId and getProtocol need execute to have run first.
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
	public final void execute(Context context, Connection socket,
			Request request) {
		// Declared outside the try so that the catch log can name the type being parsed.
		int type = 0;
		this.packet = request.getPacket();
		if (this.packet != null) {
			try {
				byte[] body = this.packet.getBody();
				byte[] code = new byte[2];
				for (int i = 0; i < code.length; i++) {
					code[i] = body[i];
				}
				int mainCode = ByteUtils.bytesToInt(code)
						+ 30000;
				StatusCode status = StatusCode
						.fromValue(mainCode);
				// A bad status is logged and reported to the request's listener, if it has one.
				if (status != StatusCode.Success) {
					BmobLog.i("CommandGetData-->状态码错误：" + mainCode);
					postError((BaseListener) request.getListener(), mainCode,
							StatusCode.getMessage(status));
					return;
				}
				// 返回的json字符串的类型（0：获取开发者配置信息，1：请求缩略图生成请求返回）
				byte[] type_byte = new byte[2];
				type_byte[0] = body[2];
				type_byte[1] = body[3];
				// The JSON text starts at offset 4, after the two status bytes and the two type
				// bytes.
				type = ByteUtils.bytesToShort(type_byte);
				byte[] jsonByte = new byte[body.length - 4];
				for (int i = 0; i < jsonByte.length; i++) {
					jsonByte[i] = body[i + 4];
				}
				String jsonData = ByteUtils.bytesToString(jsonByte);
				JSONObject jo = new JSONObject(jsonData);
				PreferencesHelper preferencesMgr = new PreferencesHelper(context);
				if (type == 0) {
					BmobLog.i("CommandGetData0---->获取开发者配置信息:" + jsonData);
					UserConfig config = new UserConfig(jo);
					// userDns is read later as a prefix for thumbnail URLs here and for upload
					// URLs in UploadCommand.
					preferencesMgr.putValue("userDns", config.getDns());
					preferencesMgr.putValue("userFileLimit",
							String.valueOf(config.getFileLimit()));
					preferencesMgr
							.putValue("userScaleModels",
									CommandUtils.serialize(config.getScaleModels()));
				} else if (type == 1) {
					BmobLog.i("CommandGetData1---->请求缩略图生成请求返回：" + jsonData);
					final ThumbnailListener listener = (ThumbnailListener) request
							.getListener();
					ThumbnailData thumbnailData = new ThumbnailData(jo);
					byte thumbnailStatus = thumbnailData.getStatus();
					// Status 1 posts success, and status 0 posts a submit failure; any other value
					// produces no callback.
					if (thumbnailStatus == 1) {
						String userDns = preferencesMgr.getValue(
								"userDns", "");
						// The URL is the stored userDns prefix plus the returned path; if no
						// type-0 config has arrived yet, the prefix is empty.
						final String url = userDns + thumbnailData.getPath();
						final String fileName = thumbnailData.getFileName();
						postResponse(new Runnable() {
							public final void run() {
								if (listener != null) {
									listener.onSuccess(fileName, url);
								}
							}
						});

					} else if (thumbnailStatus == 0) {
						postError(
								listener,
								StatusCode.SDK_ERROR_THUMBNAIL_SUMBIT_TASK_FAIL
										.getValue(),
								StatusCode.getMessage(
										StatusCode.SDK_ERROR_THUMBNAIL_SUMBIT_TASK_FAIL));
					}

				} else if (type == 2) {
					BmobLog.i("CommandGetData2---->执行上报请求返回：" + jsonData);
					final CommonListener listener = (CommonListener) request
							.getListener();
					// Types 2 and 3 call their listener directly on the current thread, not
					// through postResponse as types 1 and the error path do.
					int result = jo.getInt("r");
					if (result == 1) {
						listener.onSuccess();
					} else {
						listener.onError(
								StatusCode.SDK_ERROR_REPORT_FAIL.getValue(),
								StatusCode.getMessage(StatusCode.SDK_ERROR_REPORT_FAIL));
					}
				} else if (type == 3) {
					BmobLog.i("CommandGetData3---->获取外网IP请求返回：" + jsonData);
					String ip = jo.getString("ip");
					// Stored before the callback so that ExtraAddressCommand can reuse the IP
					// later without another lookup.
					preferencesMgr.putValue("network_ip", ip);
					final CommandListener listener = (CommandListener) request
							.getListener();
					listener.onSuccess(ip);
				}
			} catch (Exception e) {
				// Parse failures are only logged; the request's listener is not notified.
				BmobLog.i("CommandGetData(" + type + ")解析返回的数据出错：" + e);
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
		super.clear();
	}

}
