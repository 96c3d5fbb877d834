/*
 * Checks each client job against a local FtServer that stores files in a per-test temporary folder
 * and cuts transfers into 1000-byte chunks. Each test points AppConfig at the server before
 * anything connects. requests() performs the handshake once and keeps its connection in the
 * Recorder, and send writes a request's packet onto that connection. Results are read from
 * Recorder lines, server fields, stored files and preferences. Server fields such as damageChunk,
 * fileLimit, busiStatus and trackers are set beforehand to make the server misbehave or hand out
 * tasks.
 */
package j;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import config.AppConfig;
import config.PreferencesHelper;

import ftserver.FtServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import model.ClientInfo;
import model.PingConfig;
import model.PingResult;

import packet.Packet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import p.Request;
import p.RequestManager;

import protocol.CommandType;

import q.Task;

import storage.DataStore;

import util.CommandUtils;

@RunWith(RobolectricTestRunner.class)
public class TransferClientTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Context context;
	private File store;
	private FtServer server;
	private final Recorder recorder = new Recorder();

	@Before
	public void startServer() throws Exception {
		context = RuntimeEnvironment.getApplication();
		store = folder.newFolder("server");
		server = new FtServer(store, "app-key");
		// With 1000-byte chunks, a 2500-byte file goes in three chunks.
		server.chunkSize = 1000;
		AppConfig.host = "127.0.0.1";
		AppConfig.port = server.getPort();
		AppConfig.appKey = "app-key";
	}

	@After
	public void stopServer() throws Exception {
		server.close();
	}

	private RequestManager requests() throws Exception {
		// The connection stays null until onTwoHands, so the handshake runs at most once per test
		// even when requests() is called again.
		if (recorder.connection == null) {
			TransferClient.start(context, recorder);
			// A successful handshake reports code 30000; failures in other tests report 30000 plus
			// the server's status.
			assertEquals("twoHands 30000 success", recorder.await("twoHands"));
		}
		return RequestManager.getInstance(context);
	}

	private void send(Request request) {
		recorder.connection.write((ByteBuffer) ((Map<?, ?>) request.getData()).get("packet"));
	}

	private void awaitValue(String key, String value) throws Exception {
		// Polls up to 500 times at 10 ms, about five seconds; the final assert then shows the
		// value last read.
		for (int i = 0; i < 500 && !value.equals(new PreferencesHelper(context).getValue(key, "")); i++) {
			Thread.sleep(10);
		}
		assertEquals(value, new PreferencesHelper(context).getValue(key, ""));
	}

	private byte[] bytes(int length) {
		byte[] data = new byte[length];
		// Seeded with the length, so each size always yields the same bytes.
		new Random(length).nextBytes(data);
		return data;
	}

	@Test
	public void handshakeConnectsToTheJobServerAndGetsTheAddressesAndConfig() throws Exception {
		requests();
		assertTrue(recorder.connection.isOpen());
		// The port and DNS may be stored after twoHands arrives, hence the polling.
		awaitValue("extra_port", String.valueOf(server.getPort()));
		awaitValue("userDns", server.getDns());
	}

	@Test
	public void handshakeWithAWrongKeyReportsTheServersCode() throws Exception {
		AppConfig.appKey = "other-key";
		TransferClient.start(context, recorder);
		// A wrong key ends at oneHands with 30000 plus BAD_KEY and the text "server error".
		assertEquals("oneHands " + (30000 + FtServer.BAD_KEY) + " server error", recorder.await("oneHands"));
	}

	@Test
	public void uploadSendsTheChunksAndGetsTheUrl() throws Exception {
		File file = folder.newFile("notes.txt");
		Files.write(file.toPath(), bytes(2500));
		send(requests().createUploadRequest(file.getPath(), recorder));
		String[] success = recorder.await("success").split(" ");
		assertTrue(success[1].endsWith(".txt"));
		assertEquals(server.getDns() + success[1], success[2]);
		// The 2500 bytes go in three chunks; after the first, 100 × 1 / 3 gives 33, so upload
		// progress counts chunks rather than bytes, which would give 40.
		assertEquals("progress 33", recorder.await("progress"));
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(store, success[1]).toPath()));
	}

	@Test
	public void uploadSendsADamagedChunkAgain() throws Exception {
		File file = folder.newFile("data.bin");
		Files.write(file.toPath(), bytes(3000));
		// The server damages the chunk at index 1 and sets damageChunk back to -1 once it has done
		// so.
		server.damageChunk = 1;
		send(requests().createUploadRequest(file.getPath(), recorder));
		String name = recorder.await("success").split(" ")[1];
		assertEquals(-1, server.damageChunk);
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(store, name).toPath()));
	}

	@Test
	public void uploadOverTheLimitReportsTheServersCode() throws Exception {
		// A 10-byte limit refuses the 100-byte file.
		server.fileLimit = 10;
		File file = folder.newFile("big.txt");
		Files.write(file.toPath(), bytes(100));
		send(requests().createUploadRequest(file.getPath(), recorder));
		assertEquals("error " + (30000 + FtServer.TOO_LARGE) + " server error", recorder.await("error"));
	}

	@Test
	public void uploadOnAClosedConnectionStopsAfterOneError() throws Exception {
		File file = folder.newFile("closed.txt");
		Files.write(file.toPath(), bytes(2500));
		Request request = requests().createUploadRequest(file.getPath(), recorder);
		recorder.connection.close();
		// The packet is set by hand with chunk index 0, so UploadCommand starts on the connection
		// closed above.
		request.setPacket(new Packet((short) request.getRequestId(), CommandType.UpLoad,
				"\0\0\0{sign:1,index:0,chunkSize:1000}".getBytes("UTF-8")));
		new UploadCommand().execute(context, recorder.connection, request);
		assertEquals("error 9003 the connection is not open", recorder.await("error"));
		// await removed the one error, so an empty list means nothing else had been recorded by
		// then.
		assertEquals(Collections.emptyList(), recorder.events);
	}

	@Test
	public void uploadOfAFileGoneBeforeItsChunksReportsAnError() throws Exception {
		File file = folder.newFile("gone.txt");
		Files.write(file.toPath(), bytes(2500));
		Request request = requests().createUploadRequest(file.getPath(), recorder);
		// The file is deleted after the request is made but before its packet is sent.
		file.delete();
		send(request);
		assertTrue(recorder.await("error").startsWith("error 9002 "));
	}

	@Test
	public void downloadWritesTheStoredFile() throws Exception {
		byte[] data = bytes(2200);
		Files.write(new File(store, "stored.bin").toPath(), data);
		send(requests().createDownloadRequest("stored.bin", recorder));
		String path = recorder.await("success").substring(8);
		// The first 1000 of 2200 bytes give 45 percent, so download progress counts bytes.
		assertEquals("progress 45 " + path, recorder.await("progress"));
		assertArrayEquals(data, Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void downloadOfAMissingFileReportsTheServersCode() throws Exception {
		send(requests().createDownloadRequest("missing.bin", recorder));
		assertEquals("error " + (30000 + FtServer.NOT_FOUND) + " server error", recorder.await("error"));
	}

	@Test
	public void thumbnailIsMadeFromAStoredImage() throws Exception {
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", new File(store, "photo.png"));
		send(requests().createThumbnailRequest("photo.png", 0, recorder));
		// This is the name the server gives a thumbnail of photo.png; the stored image must be 64
		// pixels wide.
		String name = "thumb_64x64_photo.png";
		assertEquals("success " + name + " " + server.getDns() + name, recorder.await("success"));
		assertEquals(64, ImageIO.read(new File(store, name)).getWidth());
	}

	@Test
	public void thumbnailOfAFileThatIsNoImageFails() throws Exception {
		Files.write(new File(store, "text.txt").toPath(), bytes(10));
		send(requests().createThumbnailRequest("text.txt", 0, recorder));
		assertEquals("error 9004 the thumbnail could not be made", recorder.await("error"));
	}

	@Test
	public void thumbnailAndIpRefusedByTheServerReportTheServersCode() throws Exception {
		// The server answers both the thumbnail and network IP commands with NOT_FOUND; both go
		// over the same connection, since requests() does not shake hands again.
		server.busiStatus = FtServer.NOT_FOUND;
		send(requests().createThumbnailRequest("photo.png", 0, recorder));
		assertEquals("error " + (30000 + FtServer.NOT_FOUND) + " server error", recorder.await("error"));
		requests().sendCommand(recorder.connection, recorder);
		assertEquals("error " + (30000 + FtServer.NOT_FOUND) + " server error", recorder.await("error"));
	}

	@Test
	public void networkIpIsTheAddressTheServerSees() throws Exception {
		requests().sendCommand(recorder.connection, recorder);
		assertEquals("success 127.0.0.1", recorder.await("success"));
		awaitValue("network_ip", "127.0.0.1");
	}

	@Test
	public void pingReportReachesTheServer() throws Exception {
		PingConfig config = new PingConfig(new JSONObject("{type:1,taskId:'t9',taskType:2,pingInterval:1000,detectInterval:'1,5'}"));
		PingResult result = new PingResult(new ClientInfo(), "2024-01-01 10:00:00", "2024-01-01 10:00:01", "reply", 0, 12, 64);
		requests().sendPing(recorder.connection, config, Collections.singletonList(result), recorder);
		assertEquals("success", recorder.await("success"));
		JSONObject report = server.reports.get(0);
		assertEquals("t9", report.getString("taskId"));
		// 12 is the response time passed to PingResult above.
		assertEquals(12, report.getJSONArray("results").getJSONObject(0).getInt("responseTime"));
	}

	@Test
	public void trackerAddressStartsAPingTaskThatReportsAndIsRemoved() throws Exception {
		// A tracker entry the server hands out when the client connects starts a ping task with 10
		// ms probes and no upload delay.
		server.trackers.put(new JSONObject("{type:1,ip:'127.0.0.1',port:'1',taskId:'t1',taskType:1,pingInterval:10,detectInterval:'1,0',uploadInterval:0}"));
		requests();
		// Waits up to ten seconds for the task's first report.
		for (int i = 0; i < 1000 && server.reports.isEmpty(); i++) {
			Thread.sleep(10);
		}
		JSONObject report = server.reports.get(0);
		assertEquals("t1", report.getString("taskId"));
		assertEquals(1, report.getJSONArray("results").length());
		for (int i = 0; i < 500 && !CommandUtils.getUnfinishedTasks(context, true).isEmpty(); i++) {
			Thread.sleep(10);
		}
		assertTrue(CommandUtils.getUnfinishedTasks(context, true).isEmpty());
		// Pauses briefly before checking that the uploaded results were deleted from the result
		// table.
		Thread.sleep(200);
		Cursor results = DataStore.getInstance(context).getReadableDatabase().rawQuery("SELECT * FROM result", null);
		assertEquals(0, results.getCount());
		results.close();
	}

	@Test
	public void pingTaskReportsItsLastProbeBeforeTheUploadInterval() throws Exception {
		server.trackers.put(new JSONObject("{type:1,ip:'127.0.0.1',port:'1',taskId:'t2',taskType:1,pingInterval:10,detectInterval:'1,0',uploadInterval:60}"));
		requests();
		for (int i = 0; i < 500 && server.reports.isEmpty(); i++) {
			Thread.sleep(10);
		}
		// With a 60-second upload interval, exactly one report still comes within about five
		// seconds.
		assertEquals(1, server.reports.size());
		assertEquals("t2", server.reports.get(0).getString("taskId"));
	}

	@Test
	public void taskIntervalOfManyDaysIsNotCutShort() throws Exception {
		PingConfig config = new PingConfig(new JSONObject("{detectInterval:'3,30'}"));
		// 30 × 24 × 3600 × 1000 = 2,592,000,000 ms is more than an int holds, so 30L keeps the
		// product in long and the check shows the interval does not wrap.
		assertEquals(30L * 24 * 3600 * 1000, new Task(context, config).getIntervalMillis());
	}
}
