package handler;

import android.content.Context;

import com.bmob.utils.BmobLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import j.Command;
import j.CommandRegistry;

import net.Connection;

import p.Request;
import p.RequestManager;

import packet.Packet;

import protocol.CommandType;

/**
 * Reads the replies of one connection, frames them into packets, finds the request of each by
 * its command id and runs the command registered for its type.
 */
public class DataHandler {

	private final Context context;
	private final Connection connection;

	public DataHandler(Context context, Connection connection) {
		this.context = context;
		this.connection = connection;
	}

	/** Reads until the connection ends, then closes it. */
	public void read(InputStream input) {
		DataInputStream in = new DataInputStream(input);
		try {
			while (true) {
				int length = in.readInt();
				short id = in.readShort();
				byte type = in.readByte();
				byte[] body = new byte[length - 3];
				in.readFully(body);
				for (CommandType protocol : CommandType.values()) {
					if (protocol.getValue() == type) {
						handle(new Packet(id, protocol, body));
					}
				}
			}
		} catch (IOException e) {
			BmobLog.i("DataHandler: connection ended: " + e);
		}
		connection.close();
	}

	private void handle(Packet packet) {
		Request request = RequestManager.getInstance(context).getRequest(packet.getCommandId());
		if (request == null) {
			BmobLog.i("DataHandler: no request " + packet.getCommandId());
			return;
		}
		request.setPacket(packet);
		try {
			Command command = CommandRegistry.create(packet.getProtocol());
			command.execute(context, connection, request);
			if (command.isFinished()) {
				command.clear();
			}
		} catch (Exception e) {
			BmobLog.i("DataHandler: " + e);
		}
	}
}
