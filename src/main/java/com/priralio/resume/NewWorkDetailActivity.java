/*
 * Edits or creates one work-experience entry of a resume. onCreate binds the form and calls
 * initData, which fills the fields from the current entry when the intent flag is set. Typing and
 * date picking raise a shared modified flag. The right button checks the fields in a fixed order,
 * then either inserts a new entity through the DAO or updates the existing one, and finishes. The
 * back key and the left button share one unsaved-changes prompt, whose save choice reuses the
 * right-button path.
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

import com.j256.ormlite.dao.Dao;
import com.priralio.db.DatabaseHelper;
import com.priralio.entity.WorkExperience;
import com.priralio.inter.IResumeTop;
import com.priralio.model.Date;
import com.priralio.model.ResumeInstance;
import com.priralio.util.StatisticUtil;

import java.sql.SQLException;
import java.util.Calendar;

public class NewWorkDetailActivity extends BaseActivity implements IResumeTop {
	public static final String ISEDIT = "isEdit";
	private DatabaseHelper dbHelper;
	private WorkExperience workExperience;
	private EditText nameText, positionText,detailText;
	private TextView startView, endView;
	private Date start,end;
	/**
	 * True once any field's text changes or a date is picked; it decides whether leaving shows the
	 * save prompt.
	 */
	private boolean modified;
	private Calendar calendar = Calendar.getInstance();
	/**
	 * One alert reused for every validation message; its title is replaced before each show, and
	 * its OK button only closes it.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_work_detail_item);

		nameText = (EditText) findViewById(R.id.company_name);
		positionText = (EditText) findViewById(R.id.position_name);
		detailText = (EditText) findViewById(R.id.detail_text);
		startView = (TextView) findViewById(R.id.start_time);
		endView = (TextView) findViewById(R.id.end_time);

		// The watchers are attached before initData fills the fields, so the programmatic setText
		// calls trip them; initData clears the flag afterwards.
		MyTextWatcher watcher = new MyTextWatcher();
		nameText.addTextChangedListener(watcher);
		positionText.addTextChangedListener(watcher);
		detailText.addTextChangedListener(watcher);

		initData();

		dialog = new AlertDialog.Builder(NewWorkDetailActivity.this).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		StatisticUtil.log("进入工作经验编辑界面");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		StatisticUtil.log("退出工作经验编辑界面");
	}

	private void initData() {
		// When the flag is absent or false, workExperience stays null, and rightBtnClick reads
		// that null as "create new".
		boolean isEdit = getIntent().getBooleanExtra(ISEDIT, false);
		if (isEdit) {
			workExperience = ResumeInstance.getInstance().currentWorkExperience();
			nameText.setText(workExperience.getCompanyName());
			positionText.setText(workExperience.getPosition());
			detailText.setText(workExperience.getDuty());
			startView.setText(workExperience.getStart().toString() + " >");
			endView.setText(workExperience.getEnd().toString() + " >");
			start=workExperience.getStart();
			end=workExperience.getEnd();
		} else {
			// A new entry is stored through the DAO, so the helper is only needed here
			dbHelper = MyApplication.dbHepler;
		}
		// Undoes the modified=true raised by the setText calls above, so an untouched edit form
		// can close without a prompt.
		modified = false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void rightBtnClick(View v) throws SQLException {
		String name = nameText.getText().toString();
		// Checks run in order: company, position, duty, start date, end date. The first empty one
		// shows its message and nothing is saved.
		if (name.length() == 0) {
			dialog.setTitle("请填写公司名称");
			dialog.show();
		}else{
			String position = positionText.getText().toString();
			if (position.length() == 0) {
				dialog.setTitle("请填写职位名称");
				dialog.show();
			}else{
				String detail = detailText.getText().toString();
				if (detail.length() == 0) {
					dialog.setTitle("请填写职责描述");
					dialog.show();
				} else if (start == null) {
					dialog.setTitle("请填写开始时间");
					dialog.show();
				} else if (end == null) {
					dialog.setTitle("请填写结束时间");
					dialog.show();
				} else {
					// Null only in create mode, which is also the only mode where dbHelper was
					// assigned.
					if (workExperience == null) {
						workExperience = new WorkExperience();
						workExperience.setUser(ResumeInstance.getInstance().currentUserEntity());
						workExperience.setCompanyName(name);
						workExperience.setPosition(position);
						workExperience.setDuty(detail);
						workExperience.setStart(start);
						workExperience.setEnd(end);
						workExperience.setComplete(true);
						Dao<WorkExperience, Long> dao = dbHelper.getDao(WorkExperience.class);
						dao.create(workExperience);
					} else {
						workExperience.setCompanyName(name);
						workExperience.setPosition(position);
						workExperience.setDuty(detail);
						workExperience.setStart(start);
						workExperience.setEnd(end);
						workExperience.setComplete(true);
						// In edit mode the entity loaded from ResumeInstance is changed in place
						// and saved through its own update call.
						workExperience.update();
					}
					StatisticUtil.log("修改了工作经验");
					finish();
				}
			}		
		}
	}	

	@Override
	public void leftBtnClick(View v) {
		if (this.modified) {
			new AlertDialog.Builder(this).setTitle(R.string.quit_tip)
					.setPositiveButton("保存", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// The view argument is unused, so null is passed. If validation
								// fails, the alert appears and the activity stays open.
								NewWorkDetailActivity.this.rightBtnClick(null);
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}).setNegativeButton("不保存", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							NewWorkDetailActivity.this.finish();
						}
					}).show();
		} else {
			this.finish();
		}
	}

	public void selectStartTime(View view) {
		// The picker opens on today by default. An existing start date overrides only the year and
		// month, and the day stays today's.
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		if (start!= null) {
			year = start.getYear();
			// Date keeps 1-based months while the picker uses 0-based ones. For example, a stored
			// 3 opens the picker on index 2, and onDateSet adds 1 back.
			month = start.getMonth()-1;
		}

		DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Only the year and month are kept; the picked day is dropped.
				start = new Date(year, monthOfYear + 1);
				startView.setText(start + " >");
				modified=true;
			}
		}, year, month, day);
		dpd.show();
	}

	/**
	 * Mirrors selectStartTime, but reads and writes the end date.
	 */
	public void selectEndTime(View view) {
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		if (end!= null) {
			year = end.getYear();
			month = end.getMonth()-1;
		}

		DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				end = new Date(year, monthOfYear + 1);
				endView.setText(end + " >");
				modified=true;
			}
		}, year, month, day);
		dpd.show();
	}

	/**
	 * Shared by all three text fields; only afterTextChanged does anything.
	 */
	class MyTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			modified=true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		switch (keyCode) {
		// Back is routed through leftBtnClick so the unsaved-changes prompt also applies here.
		// Returning true consumes the key, so the default back handling does not close the
		// activity first.
		case KeyEvent.KEYCODE_BACK:
			leftBtnClick(null);
			res = true;
			break;
		default:
			res = super.onKeyDown(keyCode, event);
			break;
		}
		return res;
	}

}
