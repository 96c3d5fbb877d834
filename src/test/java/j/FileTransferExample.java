/*
 * Runs each client job once against a local FtServer in one test, printing every callback. The
 * handshake yields the connection that the Recorder keeps, and later writes go onto it. An
 * uploaded random image is downloaded back and compared byte for byte, then a thumbnail, the
 * network IP command and a ping report follow. Each step waits for its success line before the
 * next starts, because later steps use the stored file name and the open connection.
 */
package j;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import config.AppConfig;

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

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import p.Request;
import p.RequestManager;

import shell.ShellUtils;

/**
 * The README's example: every job of the library against the stand-in server, each callback
 * printed. Run with: mvn -q test -Dtest=FileTransferExample
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferExample {

	private final Recorder recorder = new Recorder();

	private void send(Request request) {
		// Writes the request's encoded packet straight onto the handshake connection, so twoHands
		// must have arrived first.
		recorder.connection.write((ByteBuffer) ((Map<?, ?>) request.getData()).get("packet"));
	}

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File dir = new File("target/ft-example");
		FtServer server = new FtServer(new File(dir, "server"), "example-key");
		// These are set before TransferClient.start, so the client connects to this server with
		// the key it accepts.
		AppConfig.host = "127.0.0.1";
		AppConfig.port = server.getPort();
		AppConfig.appKey = "example-key";
		recorder.verbose = true;
		System.out.println("stand-in server on 127.0.0.1:" + server.getPort() + ", files in " + dir + "/server");

		System.out.println("handshake");
		TransferClient.start(context, recorder);
		recorder.await("twoHands");
		RequestManager requests = RequestManager.getInstance(context);

		File photo = new File(dir, "photo.png");
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(1);
		// Fills 19200 pixels with x = i % 160 and y = i / 160 from a fixed seed, giving the same
		// hard-to-compress image on each run.
		for (int i = 0; i < 160 * 120; i++) {
			image.setRGB(i % 160, i / 160, random.nextInt());
		}
		ImageIO.write(image, "png", photo);
		System.out.println("upload " + photo + " (" + photo.length() + " bytes)");
		send(requests.createUploadRequest(photo.getPath(), recorder));
		String name = recorder.await("success").split(" ")[1];

		System.out.println("download " + name);
		send(requests.createDownloadRequest(name, recorder));
		// "success " is eight characters long, so the rest is the local path of the downloaded
		// copy.
		File copy = new File(recorder.await("success").substring(8));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath()));
		System.out.println("  same bytes as " + photo + ": yes");

		System.out.println("thumbnail of " + name);
		send(requests.createThumbnailRequest(name, 0, recorder));
		recorder.await("success");

		System.out.println("network IP");
		requests.sendCommand(recorder.connection, recorder);
		recorder.await("success");

		System.out.println("ping report");
		Map<String, String> ping = ShellUtils.execute(new String[] { "ping -c 1 127.0.0.1" });
		PingResult result = new PingResult(new ClientInfo(), "2025-01-01 10:00:00", "2025-01-01 10:00:01",
				ping.get("msg"), Integer.parseInt(ping.get("status")),
				Integer.parseInt(ping.get("responsetime")), Long.parseLong(ping.get("datasize")));
		// The config JSON uses unquoted keys and single quotes, which the org.json parser accepts.
		requests.sendPing(recorder.connection, new PingConfig(new JSONObject(
				"{type:1,taskId:'example',taskType:1,pingInterval:1000,detectInterval:'1,1'}")),
				Collections.singletonList(result), recorder);
		recorder.await("success");
		System.out.println("  the server keeps " + server.reports.get(0));
		server.close();
	}
}
