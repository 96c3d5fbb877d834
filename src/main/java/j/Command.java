/*
 * Contract for protocol commands: identify themselves, run on a received request, report
 * completion, and release their state.
 */
package j;

import android.content.Context;

import net.Connection;

import p.Request;

public interface Command {

	public int getCommandId();

	public void execute(Context context, Connection socket, Request request);

	public boolean isFinished();

	public void clear();
}
