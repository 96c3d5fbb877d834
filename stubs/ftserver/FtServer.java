/*
 * Each accepted connection gets its own Session thread, which reads length-prefixed frames (a
 * two-byte id, a one-byte type, then a body) and answers each with the same id and type plus a
 * two-byte status. Tokens and the received-chunk sets of unfinished uploads are shared by all
 * sessions, so a second handshake or a resumed upload can come on a new connection. An upload
 * opens with a JSON frame answered with the first missing chunk; later frames carry an index, a
 * CRC32 and data, and the last one renames the part file.
 */
package ftserver;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import protocol.CommandType;
import protocol.SignType;

/**
 * Stand-in for the file-transfer service that the client library in j/, p/, q/ talks to (its
 * handshake server and its job server, here one), which can't be had. It listens on 127.0.0.1 at
 * a free port and speaks the server side of the protocol: handshake one answers with its own
 * address as the job server and a token, encoded with the app key; handshake two checks the token;
 * then extra addresses, the developer's config, uploads in checked chunks (stored in its folder
 * and answered with the file's path), downloads of stored files, thumbnails of stored images,
 * the client's network IP and ping reports (kept in reports). A reply's status is 0 or an error
 * code below; the client adds 30000.
 */
public class FtServer {

	public static final int BAD_KEY = 401, BAD_TOKEN = 403, NOT_FOUND = 404, TOO_LARGE = 413;

	public int chunkSize = 16 * 1024;
	public long fileLimit = 10L << 20;
	/** Probe tasks handed out as tracker addresses after the handshake. */
	public final JSONArray trackers = new JSONArray();
	/** A chunk to damage once on its way in, as a bad line would: its CRC then fails. */
	public volatile int damageChunk = -1;
	public final List<JSONObject> reports = new CopyOnWriteArrayList<JSONObject>();
	/** The status business requests (config, thumbnails, reports, IP) are answered with. */
	public volatile int busiStatus = 0;

	private final File dir;
	private final String appKey;
	private final ServerSocket server;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final Map<String, BitSet> partial = new ConcurrentHashMap<String, BitSet>();
	private final JSONArray scaleModels = new JSONArray();

	public FtServer(File dir, String appKey) throws Exception {
		this.dir = dir;
		this.appKey = appKey;
		dir.mkdirs();
		scaleModels.put(new JSONObject().put("w", 64).put("h", 64));
		scaleModels.put(new JSONObject().put("w", 128).put("h", 128));
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try {
				while (true) {
					new Thread(new Session(server.accept())).start();
				}
			} catch (IOException e) {
			}
		}).start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public String getDns() {
		return "ft://127.0.0.1:" + getPort() + "/";
	}

	public void close() throws IOException {
		server.close();
	}

	private class Session implements Runnable {
		private final Socket socket;
		private final Map<Short, Upload> uploads = new HashMap<Short, Upload>();
		private DataOutputStream out;
		private short id;
		private byte type;

		Session(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			try (Socket s = socket) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
				while (true) {
					byte[] frame = new byte[in.readInt()];
					in.readFully(frame);
					id = ByteBuffer.wrap(frame).getShort();
					type = frame[2];
					byte[] body = Arrays.copyOfRange(frame, 3, frame.length);
					if (type == CommandType.ShakeHands_One.getValue()) {
						handshakeOne(json(headerData(body), 0));
					} else if (type == CommandType.ShakeHands_Two.getValue()) {
						reply(tokens.contains(json(headerData(body), 0).optString("token")) ? 0 : BAD_TOKEN);
					} else if (type == CommandType.Extra_Address_Tracker.getValue()) {
						JSONArray addresses = new JSONArray().put(new JSONObject().put("type", 0)
								.put("ip", "127.0.0.1").put("port", String.valueOf(getPort())));
						for (int i = 0; i < trackers.length(); i++) {
							addresses.put(trackers.get(i));
						}
						reply(0, bytes(addresses));
					} else if (type == CommandType.GetBusiData.getValue()) {
						reply(busiStatus, Arrays.copyOf(body, 2), bytes(busiData(body[1], body.length > 2 ? json(body, 2) : null)));
					} else if (type == CommandType.UpLoad.getValue()) {
						upload(body);
					} else if (type == CommandType.Download.getValue()) {
						download(json(body, 1));
					}
				}
			} catch (Exception e) {
			}
		}

		private void handshakeOne(JSONObject param) throws Exception {
			if (!appKey.equals(param.optString("key"))) {
				reply(BAD_KEY);
				return;
			}
			byte[] sid = new byte[16];
			new SecureRandom().nextBytes(sid);
			String token = UUID.randomUUID().toString();
			tokens.add(token);
			JSONObject jobServer = new JSONObject().put("host", "127.0.0.1").put("port", getPort())
					.put("token", token);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5")
					.digest(appKey.getBytes(StandardCharsets.UTF_8)), "AES"), new IvParameterSpec(sid));
			reply(0, new byte[1], sid, cipher.doFinal(bytes(jobServer)));
		}

		private JSONObject busiData(int busiType, JSONObject request) throws Exception {
			switch (busiType) {
			case 0:
				return new JSONObject().put("dns", getDns()).put("fileLimit", fileLimit)
						.put("scaleModels", scaleModels);
			case 1:
				return thumbnail(new File(dir, new File(request.getString("path")).getName()),
						scaleModels.optJSONObject(request.optInt("imageType")));
			case 2:
				reports.add(request);
				return new JSONObject().put("r",
						request.getJSONArray("results").length() == request.getInt("count") ? 1 : 0);
			default:
				return new JSONObject().put("ip", socket.getInetAddress().getHostAddress());
			}
		}

		private JSONObject thumbnail(File source, JSONObject model) throws Exception {
			BufferedImage image = model == null || !source.isFile() ? null : ImageIO.read(source);
			if (image == null) {
				return new JSONObject().put("status", 0);
			}
			int w = model.getInt("w"), h = model.getInt("h");
			BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = thumb.createGraphics();
			g.drawImage(image, 0, 0, w, h, null);
			g.dispose();
			String name = "thumb_" + w + "x" + h + "_" + source.getName().replaceFirst("\\.[^.]*$", "") + ".png";
			ImageIO.write(thumb, "png", new File(dir, name));
			return new JSONObject().put("status", 1).put("path", name).put("fileName", name);
		}

		private void upload(byte[] body) throws Exception {
			Upload upload = uploads.get(id);
			if (upload == null) {
				JSONObject file = json(body, 1);
				if (file.getLong("size") > fileLimit) {
					reply(TOO_LARGE, new byte[1]);
					return;
				}
				upload = new Upload(new File(file.getString("name")).getName(), file.getLong("size"));
				uploads.put(id, upload);
				int index = upload.got.nextClearBit(0);
				JSONObject answer = new JSONObject().put("index", index).put("chunkSize", chunkSize)
						.put("indexType", upload.indexBytes == 2 ? 0 : 1);
				if (index < upload.count) {
					reply(0, new byte[1], bytes(answer.put("sign", index == 0 ? SignType.START : SignType.RESUME)));
				} else {
					upload.finish();
					reply(0, new byte[1], bytes(answer.put("sign", SignType.FINISHED).put("url", upload.name)));
				}
				return;
			}
			ByteBuffer chunk = ByteBuffer.wrap(body);
			int index = upload.indexBytes == 2 ? chunk.getShort() & 0xFFFF : chunk.getInt();
			int crc = chunk.getInt();
			byte[] data = Arrays.copyOfRange(body, chunk.position(), body.length);
			if (index == damageChunk && data.length > 0) {
				damageChunk = -1;
				data[0] ^= 1;
			}
			CRC32 check = new CRC32();
			check.update(data);
			byte[] indexBytes = Arrays.copyOf(body, upload.indexBytes);
			if ((int) check.getValue() != crc) {
				reply(0, new byte[] { 1, SignType.RETRY }, indexBytes);
				return;
			}
			try (RandomAccessFile file = new RandomAccessFile(upload.part, "rw")) {
				file.seek((long) index * chunkSize);
				file.write(data);
			}
			upload.got.set(index);
			if (upload.got.cardinality() == upload.count) {
				upload.finish();
				uploads.remove(id);
				reply(0, new byte[] { 1, SignType.FINISHED }, indexBytes,
						bytes(new JSONObject().put("un", upload.name)));
			}
		}

		private void download(JSONObject request) throws Exception {
			File file = new File(dir, new File(request.getString("name")).getName());
			if (!file.isFile()) {
				reply(NOT_FOUND);
				return;
			}
			int total = (int) file.length();
			int offset = request.optInt("type") == SignType.RESUMABLE ? request.optInt("length") : 0;
			try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
				do {
					// An empty file still gets one reply, with an empty piece, because the loop
					// body runs before the offset is checked.
					byte[] piece = new byte[Math.min(chunkSize, total - offset)];
					in.seek(offset);
					in.readFully(piece);
					reply(0, ByteBuffer.allocate(8).putInt(offset).putInt(total).array(), piece);
					offset += piece.length;
				} while (offset < total);
			}
		}

		private void reply(int status, byte[]... parts) throws IOException {
			int length = 0;
			for (byte[] part : parts) {
				length += part.length;
			}
			out.writeInt(5 + length);
			out.writeShort(id);
			out.writeByte(type);
			out.writeShort(status);
			for (byte[] part : parts) {
				out.write(part);
			}
			out.flush();
		}
	}

	/** A file coming in chunks; what has come is kept across connections, so it can resume. */
	private class Upload {
		final String name;
		final File part;
		final int count;
		final int indexBytes;
		final BitSet got;
		private final String key;

		Upload(String name, long size) {
			this.name = name;
			part = new File(dir, name + ".part");
			count = (int) ((size + chunkSize - 1) / chunkSize);
			// More than 65535 chunks switch indexes to four bytes; e.g. the default 16 KiB chunks
			// and 10 MiB limit give at most 640 chunks, so two-byte indexes.
			indexBytes = count > 0xFFFF ? 4 : 2;
			key = name + ":" + size;
			got = partial.computeIfAbsent(key, k -> new BitSet());
		}

		void finish() throws IOException {
			part.createNewFile();
			part.renameTo(new File(dir, name));
			partial.remove(key);
		}
	}

	private static byte[] headerData(byte[] header) {
		int length = ByteBuffer.wrap(header, 5, 4).getInt();
		return Arrays.copyOfRange(header, 9, 9 + length);
	}

	private static JSONObject json(byte[] data, int from) throws Exception {
		return new JSONObject(new String(data, from, data.length - from, StandardCharsets.UTF_8));
	}

	private static byte[] bytes(Object json) {
		return json.toString().getBytes(StandardCharsets.UTF_8);
	}
}
