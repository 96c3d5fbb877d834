/*
 * Lets the user create a new education entry or edit the one held by ResumeInstance, with a school
 * name, start and end year-month dates and a description. onCreate wires the views and a shared
 * text watcher, then initData picks edit or create mode and clears the modified flag. The two date
 * pickers and the watcher set modified, which leftBtnClick and the back key check before leaving.
 * rightBtnClick requires every field, then inserts a new row through an ORMLite Dao or updates the
 * loaded entity, and finishes only after that succeeds.
 */
package com.priralio.resume;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.priralio.db.DatabaseHelper;
import com.priralio.entity.EducationExperience;
import com.priralio.inter.IResumeTop;
import com.priralio.model.Date;
import com.priralio.model.ResumeInstance;

import java.sql.SQLException;
import java.util.Calendar;

public class NewEducationItemActivity extends BaseActivity implements
		IResumeTop {
	/**
	 * Intent extra key; true means edit the current education entry rather than create one.
	 */
	public static final String ISEDIT = "isEdit";

	private EditText nameView;
	private TextView startView;
	private TextView endView;
	private EditText detailText;
	/**
	 * Single alert reused for all validation messages; only its title changes per check, and its
	 * positive button just closes it.
	 */
	private AlertDialog dialog;
	private DatabaseHelper dbHelper;
	private Calendar calendar = Calendar.getInstance();
	/**
	 * start and end keep only year and month, with months counted from 1; they stay null until
	 * loaded or picked, and rightBtnClick refuses to save while either is null.
	 */
	private com.priralio.model.Date start;
	private com.priralio.model.Date end;
	/**
	 * Null in create mode until saved; a non-null value selects the update branch.
	 */
	private EducationExperience educationExperience;
	private boolean modified;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_education_detail_item);
		nameView = (EditText) findViewById(R.id.name);
		startView = (TextView) findViewById(R.id.start);
		endView = (TextView) findViewById(R.id.end);
		detailText = (EditText) findViewById(R.id.project_detail);
		dialog = new AlertDialog.Builder(this)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).create();
		// Attached before initData, so the setText calls made in edit mode fire it; initData
		// clears modified afterwards to undo that.
		MyTextChangedWatcher changedWatcher = new MyTextChangedWatcher();
		nameView.addTextChangedListener(changedWatcher);
		detailText.addTextChangedListener(changedWatcher);
		initData();
	}

	@Override
	public void leftBtnClick(View v) {
		// Any change to name, detail, start or end since initData brings up the prompt; otherwise
		// the activity closes at once.
		if (modified) {
			new AlertDialog.Builder(this).setTitle(R.string.quit_tip)
			.setPositiveButton("保存", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// Runs the full validation. If a field is empty, its message shows and the
						// activity stays open. A SQLException shows a toast and the activity also
						// stays open.
						rightBtnClick(null);
					} catch (SQLException e) {
						e.printStackTrace();
						Toast.makeText(NewEducationItemActivity.this, "保存失败,请重试", Toast.LENGTH_SHORT).show();
					}
				}
			}).setNegativeButton("不保存", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Discards edits; nothing has been written, since saving happens only in
					// rightBtnClick.
					finish();
				}
			}).show();
		} else {
			finish();
		}
	}

	private void initData() {
		boolean isEdit = getIntent().getBooleanExtra(ISEDIT, false);
		if (isEdit) {
			educationExperience = ResumeInstance.getInstance().currentEducationExperience();
			nameView.setText(educationExperience.getSchool());
			// start and end are copied into fields because rightBtnClick checks and saves the
			// fields, not the view text.
			start = educationExperience.getStart();
			startView.setText(start.toString() + " >");
			end = educationExperience.getEnd();
			endView.setText(end.toString() + " >");
			detailText.setText(educationExperience.getDetail());
		} else {
			// dbHelper is needed only by the create branch of rightBtnClick, which runs when no
			// entity was loaded.
			dbHelper = MyApplication.dbHepler;
		}
		modified = false;
	}

	@Override
	public void rightBtnClick(View v) throws SQLException {
		String name = nameView.getText().toString();
		// Checks run in order school name, start, end, detail, returning after the first failure
		// so only one message shows at a time.
		if (name.length() == 0) {
			dialog.setTitle("请填写学校名称");
			dialog.show();
			return;
		}
		if (start == null) {
			dialog.setTitle("请填写开始时间");
			dialog.show();
			return;
		}
		if (end == null) {
			dialog.setTitle("请填写结束时间");
			dialog.show();
			return;
		}
		String detail = detailText.getText().toString();
		if (detail.length() == 0) {
			dialog.setTitle("请填写情况简介");
			dialog.show();
			return;
		}
		if (educationExperience == null) {
			educationExperience = new EducationExperience();
			educationExperience.setUser(ResumeInstance.getInstance().currentUserEntity());
			educationExperience.setSchool(name);
			educationExperience.setStart(start);
			educationExperience.setEnd(end);
			educationExperience.setDetail(detail);
			educationExperience.setComplete(true);
			// A SQLException from getDao or create reaches the caller before finish; the leave
			// prompt catches it and shows a toast.
			Dao<EducationExperience, Long> dao = dbHelper
					.getDao(EducationExperience.class);
			dao.create(educationExperience);
		} else {
			educationExperience.setUser(ResumeInstance.getInstance().currentUserEntity());
			educationExperience.setSchool(name);
			educationExperience.setStart(start);
			educationExperience.setEnd(end);
			educationExperience.setComplete(true);
			educationExperience.setDetail(detail);
			educationExperience.setComplete(true);
			// Writes through the loaded entity's own update, so the edit path does not use
			// dbHelper.
			educationExperience.update();
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed through the same unsaved-change prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leftBtnClick(null);
            // True consumes the key so the system does not close the activity behind the prompt.
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}

	/**
	 * Picker for the start date; only year and month are kept.
	 */
	public void selectStart(View v) {
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Reopens on the stored year and month with today's day; stored months run 1 to 12 while
		// DatePicker uses 0 to 11, so a stored 9 opens index 8.
		if (start != null) {
			year = start.getYear();
			month = start.getMonth() - 1;
		}
		DatePickerDialog dpd = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker dp, int year, int month,
							int day) {
						// Converts back: index 8 becomes month 9, and the picked day is dropped.
						start = new com.priralio.model.Date(year, month + 1);
						startView.setText(start.toString() + " >");
						modified = true;
					}
				}, year, month, day);
		dpd.show();
	}

	/**
	 * Same steps as selectStart but reads and writes end and endView; a stored end month 1 opens
	 * the picker on index 0.
	 */
	public void selectEndTime(View v) {
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (end != null) {
			year = end.getYear();
			month = end.getMonth() - 1;
		}
		DatePickerDialog dpd = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker dp, int year, int month,
							int day) {
						end = new com.priralio.model.Date(year, month + 1);
						endView.setText(end.toString() + " >");
						// Set here because the date pickers are not covered by the text watcher.
						modified = true;
					}
				}, year, month, day);
		dpd.show();
	}

	class MyTextChangedWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any text edit, even one from setText, counts as a change.
			modified = true;
		}

	}
}
