/*
 * Clears the task's stored ping results when a report succeeds, and deletes the task record once
 * no probes remain. On error, everything stays stored.
 */
package q;

import com.bmob.btp.callback.CommonListener;

import storage.DataStore;

final class PingTaskCallback implements CommonListener {
	private PingTask task;

	PingTaskCallback(PingTask pt) {
		this.task = pt;
	}

	@Override
	public void onError(int code, String msg) {
	}

	@Override
	public void onSuccess() {
		if (task.count == 0) {
			DataStore.getInstance(task.context).removeTask(task.getStartTime());
		}
		DataStore.getInstance(task.context).removePingResults(task.getStartTime());
	}
}
