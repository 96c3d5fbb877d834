package q;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import storage.DataStore;

import util.CommandUtils;

/**
 * Runs tasks on a single worker thread, one after another in submission order.
 */
public final class TaskManager implements Runnable {

	private static Object lock = new Object();
	private Context context;
	private static volatile TaskManager instance = null;
	// 任务队列
	private final List<Task> tasks = new ArrayList<Task>();
	// Start times of the tasks handed to the executor.
	private final Set<Long> started = Collections.synchronizedSet(new HashSet<Long>());
	private final ExecutorService executor = Executors.newFixedThreadPool(1);

	public static TaskManager getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					TaskManager manager = new TaskManager();
					// Set only when the instance is made, before it is published, so later calls
					// keep the first context.
					manager.context = context;
					instance = manager;
				}
			}
		}
		return instance;
	}

	public void addTask(Task task) {
		started.add(task.getStartTime());
		synchronized (tasks) {
			// The task is saved before it runs, so its stored record exists while it executes.
			DataStore.getInstance(context).saveTask(task);
			executor.execute(task);
		}
	}

	@Override
	public void run() {
		// Requeues stored unfinished tasks, except those already handed to the executor, then
		// clears the list.
		List<PingTask> unfinishedTasks = CommandUtils.getUnfinishedTasks(context, false);
		tasks.addAll(unfinishedTasks);
		for (int j = 0; j < tasks.size(); j++) {
			Task task = tasks.get(j);
			if (started.add(task.getStartTime())) {
				executor.execute(task);
			}
		}
		tasks.clear();
	}
}
