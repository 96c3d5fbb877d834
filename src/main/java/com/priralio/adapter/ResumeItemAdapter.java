/*
 * Lists saved resumes, each row with a title, its update date and preview, delete, edit and export
 * actions that are handed to the hosting activity as listener calls. Every bind looks up the
 * resume's user in the database and sets the resume's draft flag from that user's completeness
 * checks. The first bind after install also schedules a one-off rotate animation on the export
 * action as a hint, and records in default shared preferences that it has been shown.
 */
package com.priralio.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.priralio.db.DatabaseHelper;
import com.priralio.entity.Resume;
import com.priralio.entity.UserEntity;
import com.priralio.resume.R;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ResumeItemAdapter extends ArrayAdapter<Resume> {

	private LayoutInflater inflater;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINA);
	private IEventListener listener;
	/**
	 * Created once, on the thread that first loads this class, and shared by all instances; posted
	 * work runs on that thread's looper.
	 */
	private static Handler handler = new Handler();
	private DatabaseHelper dbHelper;

	class ViewHolder {
		public TextView titleView;
		TextView timeView;
	}

	public interface IEventListener {
		public void preview(Resume resume);

		public void delete(Resume resume);

		public void edit(Resume resume);

		public void export(Resume resume);
	}

	public ResumeItemAdapter(Context context, int layout, List<Resume> objects) {
		super(context, layout, objects);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The context must implement IEventListener, or this cast throws ClassCastException.
		listener = (IEventListener) context;
		dbHelper = new DatabaseHelper(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder = new ViewHolder();
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.resume_item, null);
		}
		final Resume resume = getItem(position);
		holder.titleView = (TextView) v.findViewById(R.id.title);
		holder.timeView = (TextView) v.findViewById(R.id.modify_time);
		final TextView deleteView = (TextView) v.findViewById(R.id.delete);
		final TextView modifyView = (TextView) v.findViewById(R.id.modify);
		final TextView exportView = (TextView) v.findViewById(R.id.export);
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		// apply() updates the in-memory preferences at once, so only the first row bound while the
		// flag is still true schedules the hint; later binds read false.
		boolean first = sp.getBoolean("resumeFirst", true);
		if (first) {
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The timer fires once after 1000 ms and is cancelled to end its thread; since
					// a TimerTask runs on the timer's own thread, the animation is posted to the
					// handler's looper instead of started here.
					timer.cancel();
					handler.post(new Runnable() {
						@Override
						public void run() {
							Animation animation = AnimationUtils.loadAnimation(
									getContext(), R.anim.size_rotate);
							exportView.startAnimation(animation);
						}
					});
				}
			}, 1000);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("resumeFirst", false);
			editor.apply();
		}
		TextView previewView = (TextView) v.findViewById(R.id.preview);
		UserEntity user;
		try {
			Dao<UserEntity, Long> dao = dbHelper.getDao(UserEntity.class);
			// The draft flag is recomputed on each bind from three completeness checks of the
			// resume's user and is set on the in-memory object only.
			user = dao.queryForId(resume.getUser().getId());
			if (user.isComplete() && user.isSelfEvalComplete()
					&& user.isIntentionComplete()) {
				resume.setDraft(false);
			} else {
				resume.setDraft(true);
			}
		} catch (SQLException e) {
			// On a query failure the draft flag keeps whatever value it had before this bind.
			e.printStackTrace();
		}
		// Listeners are reset on every bind so a recycled row acts on the resume it now shows.
		previewView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.preview(resume);
			}
		});
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.delete(resume);
			}
		});
		modifyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.edit(resume);
			}
		});
		exportView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.export(resume);
			}
		});
		holder.titleView.setText(resume.getName());
		holder.timeView.setText("更新于 " + sdf.format(resume.getUpdateTime()));
		return v;
	}

}
