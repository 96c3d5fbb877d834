/*
 * Keeps the library's state in one SQLite database reached through a single shared instance. It
 * stores the server names of unfinished uploads by local path, the byte counts of unfinished
 * downloads by file name, probe tasks by start time, and probe results linked to a task by that
 * start time. The query and write helpers are synchronized on the instance, so calls from
 * different threads take turns. A result is flagged while a report of it is out, and afterwards
 * only flagged rows are deleted.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import model.PingConfig;
import model.PingResult;

import org.json.JSONException;
import org.json.JSONObject;

import q.PingTask;
import q.Task;

import util.CommandUtils;

/**
 * The library's database: names of uploads under way, downloads under way, probe tasks and their
 * results (a result is marked while a report of it is out).
 */
public final class DataStore extends SQLiteOpenHelper {

	private static DataStore instance;
	private final Context context;

	private DataStore(Context context) {
		super(context, "ft_store.db", null, 1);
		this.context = context;
	}

	public static synchronized DataStore getInstance(Context context) {
		if (instance == null) {
			// Holds the application context, so the shared instance keeps no activity alive; the
			// contexts passed on later calls are ignored.
			instance = new DataStore(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE upload (path TEXT PRIMARY KEY, name TEXT)");
		db.execSQL("CREATE TABLE download (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, length INTEGER)");
		// Tasks are keyed by start time; state 0 means probes remain and 1 means all are done.
		db.execSQL("CREATE TABLE task (start INTEGER PRIMARY KEY, retry INTEGER, count INTEGER, state INTEGER, config TEXT)");
		// sending starts at 0 and is set to 1 while a report of the row is out.
		db.execSQL("CREATE TABLE result (_id INTEGER PRIMARY KEY AUTOINCREMENT, start INTEGER, data TEXT, sending INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private synchronized String query(String sql, String... args) {
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		try {
			// Returns only the first column of the first row, as text, and null when nothing
			// matches.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private synchronized void exec(String sql, Object... args) {
		getWritableDatabase().execSQL(sql, args);
	}

	/** The name an unfinished upload of this path has on the server, or null. */
	public String getFileName(String path) {
		return query("SELECT name FROM upload WHERE path = ?", path);
	}

	public void saveFileName(String path, String name) {
		// Each path has one name; saving again replaces it.
		exec("INSERT OR REPLACE INTO upload (path, name) VALUES (?, ?)", path, name);
	}

	public void removeFileName(String path) {
		exec("DELETE FROM upload WHERE path = ?", path);
	}

	/** The id of an unfinished download of this file, or 0. */
	public long getFileId(String name) {
		String id = query("SELECT _id FROM download WHERE name = ?", name);
		return id == null ? 0 : Long.parseLong(id);
	}

	/** The bytes of this file downloaded so far. */
	public int getFileLength(String name) {
		String length = query("SELECT length FROM download WHERE name = ?", name);
		return length == null ? 0 : Integer.parseInt(length);
	}

	public synchronized void saveFileLength(String name, int length) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("length", length);
		// Updates first and inserts only when no row matched, so a file keeps its _id, and with it
		// the value of getFileId, across saves.
		if (getWritableDatabase().update("download", values, "name = ?", new String[] { name }) == 0) {
			getWritableDatabase().insert("download", null, values);
		}
	}

	public void removeFile(String name) {
		exec("DELETE FROM download WHERE name = ?", name);
	}

	public void saveTask(Task task) {
		PingConfig config = task.getConfig();
		// State goes back to 0, and count to what CommandUtils.getPingCount gives for the config's
		// intervals; a task with the same start time replaces the old row.
		exec("INSERT OR REPLACE INTO task (start, retry, count, state, config) VALUES (?, ?, ?, 0, ?)",
				task.getStartTime(), task.getRetryCount(), CommandUtils.getPingCount(
						config.getPingInterval(), config.getDetectInterval()),
				config.toJson().toString());
	}

	public void updateCount(long startTime, int count) {
		exec("UPDATE task SET count = ? WHERE start = ?", count, startTime);
	}

	public void updateState(long startTime, int state) {
		exec("UPDATE task SET state = ? WHERE start = ?", state, startTime);
	}

	public void removeTask(long startTime) {
		exec("DELETE FROM task WHERE start = ?", startTime);
	}

	/** Stored tasks whose probes are all done (complete) or not. */
	public synchronized List<PingTask> getTasks(boolean complete) {
		List<PingTask> tasks = new ArrayList<PingTask>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT start, retry, count, config FROM task WHERE state = ?",
				new String[] { complete ? "1" : "0" });
		try {
			while (cursor.moveToNext()) {
				tasks.add(new PingTask(context, cursor.getLong(0), cursor.getInt(1), cursor
						.getInt(2), new PingConfig(new JSONObject(cursor.getString(3)))));
			}
		} catch (JSONException e) {
			// A single stored config that is not valid JSON fails the whole read.
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return tasks;
	}

	public void savePingResult(long startTime, PingResult result) {
		exec("INSERT INTO result (start, data) VALUES (?, ?)", startTime, result.toJson().toString());
	}

	public synchronized List<PingResult> getPingResults(long startTime) {
		List<PingResult> results = new ArrayList<PingResult>();
		// Ordered by _id, which is the order the results were saved in; markSending relies on this
		// order.
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT data FROM result WHERE start = ? ORDER BY _id",
				new String[] { String.valueOf(startTime) });
		try {
			while (cursor.moveToNext()) {
				results.add(new PingResult(new JSONObject(cursor.getString(0))));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return results;
	}

	/** Marks the first results of the task, as many as the list holds, as being reported. */
	public void markSending(long startTime, List<PingResult> results) {
		// Flags the oldest N rows by _id, where N is the list's size; for example, with five rows
		// and a list of three, the three lowest ids are flagged, and results saved after the list
		// was read stay unflagged.
		exec("UPDATE result SET sending = 1 WHERE _id IN (SELECT _id FROM result WHERE start = ? ORDER BY _id LIMIT ?)",
				startTime, results.size());
	}

	/** Removes the task's results that were reported. */
	public void removePingResults(long startTime) {
		// Unflagged rows, such as results saved during the report, stay for the next report.
		exec("DELETE FROM result WHERE start = ? AND sending = 1", startTime);
	}
}
