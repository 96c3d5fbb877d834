/*
 * Holds one pending command: its id, command type, payload and listener, which are fixed at
 * construction, plus a packet and a state that other code sets later. The no-argument constructor
 * leaves every field null or zero.
 */
package p;

import com.bmob.btp.callback.IListener;

import core.Entity;
import packet.Packet;

import protocol.CommandType;

public final class Request extends Entity
{
	private int requestId;
	private CommandType type;
	private Object data;
	private Packet packet;
	private IListener listener;
	/**
	 * Starts at 0, which is the same value as RequestState.IDLE.
	 */
	private int state;

	public Request()
	{
	}

	public Request(int requestId, CommandType type, Object data, IListener listener)
	{
		this.requestId = requestId;
		this.data = data;
		this.listener = listener;
		this.type = type;
	}

	public Packet getPacket()
	{
		return packet;
	}

	public void setPacket(Packet packet)
	{
		this.packet = packet;
	}

	public int getRequestId()
	{
		return requestId;
	}

	public CommandType getType()
	{
		return type;
	}

	public Object getData()
	{
		return data;
	}

	public IListener getListener()
	{
		return listener;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public int getState()
	{
		return state;
	}

	private static final long serialVersionUID = 1L;
}
