package j;

import android.content.Context;

import com.bmob.btp.callback.ShakeHandListener;

import java.nio.ByteBuffer;

import callback.ConnectCallback;

import config.AppConfig;

import handler.DataHandler;

import net.AsyncSocket;
import net.SocketClient;

import p.RequestManager;

import protocol.CommandType;
import protocol.StatusCode;

/**
 * Sets the library up: registers the commands of the replies, connects to the first server
 * (AppConfig.host and port) and starts the handshake; listener.onTwoHands then gets the
 * connection to write requests on.
 */
public final class TransferClient {

	public static void start(final Context context, final ShakeHandListener listener) {
		CommandRegistry.register(CommandType.ShakeHands_One, OneHandCommand.class);
		CommandRegistry.register(CommandType.ShakeHands_Two, TwoHandCommand.class);
		CommandRegistry.register(CommandType.UpLoad, UploadCommand.class);
		CommandRegistry.register(CommandType.Download, DownloadCommand.class);
		CommandRegistry.register(CommandType.Extra_Address_Tracker, ExtraAddressCommand.class);
		CommandRegistry.register(CommandType.GetBusiData, GetDataCommand.class);
		new SocketClient().connect(AppConfig.host, AppConfig.port, new ConnectCallback() {

			@Override
			public void onConnectCompleted(Exception exc, AsyncSocket socket) {
				if (exc != null) {
					listener.onOneHands(StatusCode.SDK_ERROR_CONNECT_SOCKET_FAIL.getValue(),
							StatusCode.getMessage(StatusCode.SDK_ERROR_CONNECT_SOCKET_FAIL));
					return;
				}
				socket.setDataHandler(new DataHandler(context, socket));
				socket.write((ByteBuffer) RequestManager.getInstance(context)
						.createShakeOneRequest(listener).getData());
			}
		});
	}
}
