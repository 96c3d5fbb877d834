/*
 * Builds the protocol packet for each command kind and keeps each pending Request in a concurrent
 * map under a shared, always rising id. Every create and send method holds this manager's monitor
 * while it increments commandId, encodes a PacketEncoder with that id cast to a short, and then
 * calls addRequest, which reads the same id. The handshake and sendCommand requests store the
 * encoded ByteBuffer itself as their data. The others store a Map holding a "packet" entry, plus a
 * descriptor under "file", "thumbnail" or "ping" where they have one. sendCommand and sendPing
 * write to the channel at once; the create methods return the Request for the caller to send.
 */
package p;

import android.content.Context;

import com.bmob.btp.callback.CommandListener;
import com.bmob.btp.callback.CommonListener;
import com.bmob.btp.callback.DownloadListener;
import com.bmob.btp.callback.IListener;
import com.bmob.btp.callback.ShakeHandListener;
import com.bmob.btp.callback.ThumbnailListener;
import com.bmob.btp.callback.UploadListener;
import com.bmob.utils.BmobLog;

import config.AppConfig;
import config.PreferencesHelper;

import packet.PacketEncoder;

import header.Header;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import model.DownloadFileData;
import model.FileData;
import model.PingConfig;
import model.PingReport;
import model.PingResult;
import model.ShakeHandResponse;
import model.ShakeOneParam;
import model.ShakeTwoParam;
import model.ThumbnailData;

import net.ClientChannel;

import protocol.CommandType;
import protocol.FileTypeUtils;
import protocol.SignType;

import storage.DataStore;

import util.BusiTypeUtils;
import util.CommandUtils;

public class RequestManager {

	/**
	 * Guards only the creation of the singleton; the create methods synchronize on the instance
	 * instead.
	 */
	private static Object lock = new Object();
	private Context context;
	// 请求ID。
	private static int commandId = 0;
	private static volatile RequestManager instance = null;
	/**
	 * Keyed by the same int that each Request holds as its requestId.
	 */
	private ConcurrentHashMap<Integer, Request> requests;

	public static RequestManager getInstance(Context context) {
		if (instance == null) {
			// 这里对同步代码进行双重判读，这样做的好处是：instance不为null的情况下，不需要进入同步代码块。避免了不必要的同步开销。
			synchronized (lock) {
				if (instance == null) {
					RequestManager manager = new RequestManager();
					// Set only when the instance is made, before it is published, so later calls
					// keep the first context and request map.
					manager.context = context;
					manager.requests = new ConcurrentHashMap<Integer, Request>();
					instance = manager;
				}
			}
		}
		return instance;
	}

	/**
	 * 删除请求
	 * 
	 * @param clientId
	 */
	public final void removeRequest(int clientId) {
		// Removing an id that is not present does nothing.
		requests.remove(clientId);
	}

	/**
	 * 添加到Request队列中。
	 * 
	 * @param highPriority
	 * @param type
	 * @param data
	 * @return
	 */
	private Request addRequest(boolean highPriority, CommandType type, Object data,
			IListener listener) {
		// Looks up the current shared id, so callers must increment it first, holding this
		// manager's lock. If a request already holds that id, it is returned unchanged and the new
		// data is dropped.
		Request req = requests.get(commandId);
		if (req == null) {
			try {
				req = new Request(commandId, type, data, listener);
				if (highPriority) {
					req.setState(RequestState.IDLE);
				}
				synchronized (requests) {
					requests.put(commandId, req);
				}
			} catch (Exception ce) {
			}
		}
		return req;
	}

	/**
	 * 获取请求
	 * 
	 * @param commandId
	 * @return
	 */
	public final Request getRequest(int commandId) {
		// Returns the same entry that requests.get(commandId) would, because addRequest stores
		// each Request under its own id. Returns null when the map is empty or when no id matches.
		if (requests != null && requests.size() > 0) {
			for (Entry<Integer, Request> entry : requests.entrySet()) {
				Request request = entry.getValue();
				if (request.getRequestId() == commandId) {
					return request;
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取上传请求
	 * 
	 * @param path
	 * @param length
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public final Request getUploadRequest(String path,long length) {
		if (requests != null && requests.size() > 0) {
			for (Entry<Integer, Request> entry : requests.entrySet()) {
				BmobLog.i(RequestManager.class, "getUploadRequest:"+entry.getKey() + "------------------" + entry.getValue());
				Request request = entry.getValue();
				if (request.getType() == CommandType.UpLoad) {
					// UpLoad requests here come only from createUploadRequest, whose data is a Map
					// with the FileData under "file".
					Map<String, Object> map = (Map<String, Object>)request.getData();
					FileData data = (FileData) map.get("file");
					if(data!=null){
						// Paths match when both are null or when they are equal, and the size must
						// match exactly. For example, the same path whose file has grown from 100
						// to 120 bytes does not match. If several requests match, whichever the
						// map iterates first is returned.
						if((path == data.getFilePath() || (path != null && path.equals(data.getFilePath()))) && length==data.getFileSize()){
							return request;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取下载请求
	 * 
	 * @param name
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public final Request getDownloadRequest(String name) {
		if (requests != null && requests.size() > 0) {
			for (Entry<Integer, Request> entry : requests.entrySet()) {
				BmobLog.i(RequestManager.class, "getDownloadRequest:"+entry.getKey() + "------------------" + entry.getValue());
				Request request = entry.getValue();
				if (request.getType() == CommandType.Download) {
					Map<String, Object> map = (Map<String, Object>)request.getData();
					DownloadFileData data = (DownloadFileData) map.get("file");
					if(data!=null){
						// Name matching follows the same null-or-equal rule as for upload paths;
						// there is no size check here.
						if(name == data.getFileName() || (name != null && name.equals(data.getFileName()))){
							return request;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 创建握手的第一步请求
	 * 
	 * @return Request
	 */
	public final synchronized Request createShakeOneRequest(ShakeHandListener listener) {
		commandId++;
		BmobLog.i("createShakeOneRequest---->ID="+commandId);
		CommandType type = CommandType.ShakeHands_One;
		int clientId = commandId;

		String key = AppConfig.getAppKey(context);
		// sdk版本
		String ver = CommandUtils.getSdkVersion(context);
		String ip = CommandUtils.getIpAddress(true);
		String appSign = AppConfig.getAppSign(context);

		// The mode sent is 1 when AppConfig reports the default mode, and 2 otherwise.
		int mode = AppConfig.isDefaultMode(context)?1:2;
		// A fresh random 64-bit value is made for each handshake, taken from the low bits of a
		// random UUID.
		long bid = UUID.randomUUID().getLeastSignificantBits();
		BmobLog.i("createOneParams --> key = " + key+",ver = "+ver+",ip = "+ip
				+",appSign"+appSign+",mode = "+mode+",bid = "+bid);
		
		// ------------------------- ShakeHandParam ------------------------ //
		ShakeOneParam sp = new ShakeOneParam(bid, key,ver,ip,appSign,mode);
		byte[] data = sp.toBytes();

		// The header wraps the serialized handshake parameters together with the truncated id and
		// the command's byte value.
		Header header = PreferencesHelper.createFirstHeader(data,
				(short) clientId, (byte) CommandType.ShakeHands_One
						.getValue(), (byte) 1);
		PacketEncoder packet = new PacketEncoder(
				(short) clientId, CommandType.ShakeHands_One,
				header.toBytes());
		ByteBuffer result = packet.encode();

		// The data is the encoded ByteBuffer itself, not a Map, so readers of these requests must
		// cast getData() to ByteBuffer.
		return addRequest(false, type, result, listener);
	}

	/**
	 * 创建握手的第二步请求
	 * 
	 * @return Request
	 */
	public final synchronized Request createShakeTwoRequest(ShakeHandResponse res, ShakeHandListener listener) {
		commandId++;
		CommandType type = CommandType.ShakeHands_Two;
		int clientId = commandId;
		BmobLog.i("createTwoSendData -->commandId = " + clientId);

		// sdk版本
		String ver = CommandUtils.getSdkVersion(context);
		String ip = CommandUtils.getIpAddress(true);
		// Takes the token from the first handshake step's response; res must not be null.
		String token = res.getToken();
		
		ShakeTwoParam sp = new ShakeTwoParam(token, "1", "0", ip,ver);
		byte[] data = sp.toBytes();
		Header header = PreferencesHelper.createSecondHeader(data,
				(short) clientId, (byte) CommandType.ShakeHands_Two
						.getValue(), (byte) 1);
		PacketEncoder packet = new PacketEncoder(
				(short) clientId, CommandType.ShakeHands_Two,
				header.toBytes());
		ByteBuffer result = packet.encode();

		return addRequest(false, type, result, listener);
	}

	/**
	 * 创建上传请求
	 * 
	 * @param filePath
	 * @return
	 */
	public final synchronized Request createUploadRequest(String filePath, UploadListener listener) {
		commandId++;
		CommandType type = CommandType.UpLoad;
		int clientId = commandId;

		Map<String, Object> map = new HashMap<String, Object>();
		// java.io.File.length() returns 0 for a path that does not exist, so a missing file is
		// sent with size 0.
		long fileSize = new java.io.File(filePath).length();
		FileTypeUtils.FileTypeInfo file = FileTypeUtils
				.getFileType(filePath);
		int fileType = 0;
		// A path of unknown type is sent as type 0.
		if (file == null) {
			fileType = 0;
		} else {
			fileType = file.typeId;
		}
		// A name already stored for this path is reused. Only when none is stored is a new name
		// generated.
		String fileName = DataStore.getInstance(context).getFileName(
				filePath);
		if (fileName == null) {
			UUID uuid = UUID.randomUUID();
			fileName = uuid.toString();
			// Drops the four hyphens from the 36-character UUID form (8-4-4-4-12), which leaves 32
			// hex characters.
			fileName = fileName.substring(0, 8) + fileName.substring(9, 13)
					+ fileName.substring(14, 18) + fileName.substring(19, 23)
					+ fileName.substring(24);

			// 拼接文件后缀
			String appendName = FileTypeUtils.getSuffix(fileType);
			// The suffix is appended only when it is non-empty, so for a suffix s the name becomes
			// the 32 characters followed by "." and s.
			if (appendName != null && !appendName.equals("")) {
				fileName += "." + appendName;
			}
		}
		BmobLog.i("RequestUpload -->fileSize = " + fileSize + ",fileType = " + fileType + ",fileName = " + fileName);
		FileData fd = new FileData(fileName, fileSize,fileType,filePath);
		byte data[] = fd.toBytes();
		// Puts one zero byte ahead of the FileData bytes, so a 20-byte FileData becomes a 21-byte
		// body.
		byte buf[] = new byte[data.length + 1];
		//预留一个字节
		buf[0] = 0;
		for (int i = 0; i < data.length; i++) {
			buf[i + 1] = data[i];
		}
		PacketEncoder packet = new PacketEncoder(
				(short) clientId, CommandType.UpLoad,
				buf);
		BmobLog.i("RequestUpload -->commandId = " + packet.getCommandId());
		map.put("file", fd);
		map.put("packet", packet.encode());

		// Passing highPriority as true sets the state to RequestState.IDLE before the request is
		// stored.
		return addRequest(true, type, map, listener);
	}

	/**
	 * 创建下载请求
	 * 
	 * @param fileName
	 * @return
	 */
	public final synchronized Request createDownloadRequest(String fileName, DownloadListener listener) {
		commandId++;
		CommandType type = CommandType.Download;
		int clientId = commandId;

		Map<String, Object> map = new HashMap<String, Object>();
		PacketEncoder packet = null;
		long id = DataStore.getInstance(context).getFileId(fileName);//查询是否支持断点续传，如果有该文件id，表示支持

		// A stored id of 0 or less sends type 0 instead of the RESUMABLE flag.
		byte suppport = id > 0 ? SignType.RESUMABLE : 0;
		// 文件同样需要经过处理。形成File自己的内容包。
		int fileLength = DataStore.getInstance(context)
				.getFileLength(fileName);
		DownloadFileData tf = new DownloadFileData(fileName, fileLength);
		tf.setType(suppport);
		byte[] content = tf.toBytes();

		// Uses the same single leading zero byte as the upload body.
		byte[] buf = new byte[content.length + 1];
		buf[0] = 0;
		for (int i = 0; i < content.length; i++) {
			buf[i + 1] = content[i];
		}
		packet = new PacketEncoder(
				(short) clientId, CommandType.Download, buf);

		map.put("file", tf);
		map.put("packet", packet.encode());

		return addRequest(true, type, map, listener);
	}

	/**
	 * 外网ip请求
	 * 
	 * @return
	 */
	public final synchronized Request createExtraAddressTrackerRequest() {
		commandId++;
		CommandType type = CommandType.Extra_Address_Tracker;
		int clientId = commandId;
		Map<String, Object> map = new HashMap<String, Object>();
		// The tracker packet has no body, and this request gets no listener.
		map.put("packet", new PacketEncoder(
				(short) clientId, CommandType.Extra_Address_Tracker,
				null).encode());
		return addRequest(true, type, map,null);
	}
	
	/**
	 * 业务数据请求
	 * 
	 * @return
	 */
	public final synchronized Request createGetBusiDataRequest() {
		commandId++;
		CommandType type = CommandType.GetBusiData;
		Map<String, Object> map = new HashMap<String, Object>();
		// Sub-type 0 of GetBusiData. Thumbnail requests use 1, ping reports 2 and sendCommand 3,
		// so all four share one command type and differ only in these two leading bytes.
		byte[] typeBytes = BusiTypeUtils.getTypeBytes(0);
		map.put("packet", new PacketEncoder(
				(short) commandId, CommandType.GetBusiData, typeBytes).encode());
		return addRequest(false, type, map,null);
	}

	/**
	 * 缩略图请求
	 * 
	 * @param filePath
	 * @return
	 */
	public final synchronized Request createThumbnailRequest(String filePath, int imageType, ThumbnailListener listener) {
		commandId++;
		// Reuses the GetBusiData command type; sub-type 1 is what marks the request as a thumbnail
		// request.
		CommandType type = CommandType.GetBusiData;
		int clientId = commandId;

		Map<String, Object> map = new HashMap<String, Object>();
		PacketEncoder packet = null;
		ThumbnailData gd = new ThumbnailData(filePath, imageType);
		byte[] data = gd.toBytes();
		// The body is the two sub-type bytes followed by the ThumbnailData bytes, so 30 data bytes
		// make a 32-byte body.
		byte buf[] = new byte[data.length + 2];
		byte[] reqType = BusiTypeUtils.getTypeBytes(1);
		buf[0] = reqType[0];
		buf[1] = reqType[1];
		for (int i = 0; i < data.length; i++) {
			buf[i + 2] = data[i];
		}

		packet = new PacketEncoder(
				(short) clientId, CommandType.GetBusiData, buf);

		map.put("thumbnail", gd);
		map.put("packet", packet.encode());

		return addRequest(false, type, map, listener);
	}

	/**
	 * 发送命令请求
	 * 
	 * @param channel
	 * @param listener
	 */
	public final synchronized void sendCommand(ClientChannel channel, CommandListener listener) {
		// When the channel is null or closed, nothing is stored or sent and no id is used.
		if (channel != null && channel.isOpen()) {
			commandId++;
			byte[] data = BusiTypeUtils.getTypeBytes(3);
			PacketEncoder packet = new PacketEncoder(
					(short) commandId, CommandType.GetBusiData, data);
			Request req = addRequest(false, CommandType.GetBusiData, packet.encode(), listener);
			// Here the data is the encoded ByteBuffer itself, so it is written without a Map
			// lookup.
			channel.write((ByteBuffer) req.getData());
		}
	}

	/**
	 * 发送网络探测数据
	 * 
	 */
	@SuppressWarnings("unchecked")
	public final synchronized void sendPing(ClientChannel channel, PingConfig config,
			List<PingResult> list, CommonListener listener) {
		// When the channel is null or closed, no id is used and nothing is stored.
		if (channel != null && channel.isOpen()) {
			commandId++;
			CommandType type = CommandType.GetBusiData;
			int clientId = commandId;

			Map<String, Object> map = new HashMap<String, Object>();
			PacketEncoder packet = null;
			// The report carries the size of the list as its result count, followed by the results
			// themselves.
			byte[] contdata = new PingReport(
					config.getTaskId(), config.getTaskType(), config.getPingInterval(),
					config.getDetectInterval(), list.size(), list)
					.toBytes();
			byte buf[] = new byte[contdata.length + 2];
			byte[] reqType = BusiTypeUtils
					.getTypeBytes(2);
			buf[0] = reqType[0];
			buf[1] = reqType[1];
			for (int i = 0; i < contdata.length; i++) {
				buf[i + 2] = contdata[i];
			}

			packet = new PacketEncoder((short) clientId, CommandType.GetBusiData,
					buf);

			// Keeps the config alongside the packet so it can be read back from the stored
			// request.
			map.put("ping", config);
			map.put("packet", packet.encode());

			Request req = addRequest(false, type, map, listener);
			//直接发送
			channel.write((ByteBuffer) ((Map<String, Object>) req.getData())
					.get("packet"));
		}
	}
}
