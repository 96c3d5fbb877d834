/*
 * Lets the user walk the storage's folders and choose one as an export folder. Tapping a row shows
 * that folder in place. The pick button reads the shown folder and returns it or hands it on,
 * depending on how the screen was started.
 */
package com.priralio.resume;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.adapter.MyBaseAdapter;
import com.priralio.model.ExportResume;

import java.io.File;
import java.util.Arrays;

/**
 * Browses the folders of the storage and picks one. Started for a result, it returns the folder
 * as "savePath"; otherwise the folder becomes ExportResume.path and the export starts.
 */
public class FileBrowserActivity extends BaseActivity {
	public static final String SAVE_PATH = "savePath";
	/**
	 * This is the folder on screen; pick() saves it, and the adapter uses its parent to tell which
	 * row is "..".
	 */
	private File current;
	private TextView pathView;
	private FolderAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filelist);
		pathView = (TextView) findViewById(R.id.mPath);
		ListView listView = (ListView) findViewById(R.id.filelist);
		adapter = new FolderAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				show(adapter.getItem(position));
			}
		});
		findViewById(R.id.buttons).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pick();
			}
		});
		// Browsing starts at the root of external storage.
		show(Environment.getExternalStorageDirectory());
	}

	/**
	 * Lists the parent (as "..") and the sub-folders of dir.
	 */
	private void show(File dir) {
		current = dir;
		pathView.setText(dir.getAbsolutePath());
		adapter.clear();
		// The topmost folder has no parent, so it gets no ".." row.
		if (dir.getParentFile() != null) {
			adapter.add(dir.getParentFile());
		}
		// listFiles gives null when the folder can't be read, so only the ".." row is left.
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				// Only visible folders are listed; files never appear.
				if (f.isDirectory() && !f.isHidden()) {
					adapter.add(f);
				}
			}
		}
	}

	private void pick() {
		// The trailing separator lets a receiver append a file name straight to the path.
		String path = current.getAbsolutePath() + File.separator;
		// A calling activity exists only when this screen was started for a result.
		if (getCallingActivity() != null) {
			setResult(RESULT_OK, new Intent().putExtra(SAVE_PATH, path));
		} else {
			ExportResume.path = path;
			startActivity(new Intent(this, ExportSuccessActivity.class));
		}
		finish();
	}

	private class FolderAdapter extends MyBaseAdapter<File> {

		FolderAdapter() {
			super(FileBrowserActivity.this, R.layout.file_row);
		}

		@Override
		protected void initView(File data) {
			// The parent row is matched by path, so it is labelled ".." instead of its name.
			setTxt2TextView(R.id.filetext, data.equals(current.getParentFile()) ? ".." : data.getName());
		}
	}
}
