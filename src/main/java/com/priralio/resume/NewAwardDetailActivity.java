/*
 * Lets the user create a new award entry or edit the one held by ResumeInstance, collecting a
 * name, a level picked from SelectAwardLevelDialog, a year-and-month date and a description.
 * onCreate builds the views and calls initData, which chooses edit or create mode. The text
 * watcher, the date picker and the level callback all set the shared modified flag. rightBtnClick
 * checks every field, then inserts a new row through an ORMLite Dao or updates the loaded entity,
 * and finishes. leftBtnClick and the back key check modified to decide whether to ask before
 * leaving.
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
import com.priralio.entity.AwardsExperience;
import com.priralio.fragment.SelectAwardLevelDialog;
import com.priralio.inter.IResumeTop;
import com.priralio.model.Date;
import com.priralio.model.ResumeInstance;

import java.sql.SQLException;
import java.util.Calendar;

public class NewAwardDetailActivity extends BaseActivity implements IResumeTop, 
SelectAwardLevelDialog.AwardLevelListener {
	/**
	 * Intent extra key; when its boolean is true the screen edits the current award instead of
	 * creating one.
	 */
	public static final String ISEDIT = "isEdit";
	private EditText nameView;
	private TextView timeView;
	private TextView levelView;
	private EditText detailText;
	/**
	 * One alert reused for every validation message; rightBtnClick only changes its title before
	 * showing it, and its positive button just closes it.
	 */
	private AlertDialog dialog;
	private DatabaseHelper dbHelper;
	private Calendar calendar = Calendar.getInstance();
	private Date time;
	private String level;
	private boolean modified;
	/**
	 * Null in create mode until the first save; in edit mode it is the entity loaded in initData,
	 * and being non-null selects the update branch in rightBtnClick.
	 */
	private AwardsExperience awardExperience;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_award_detail_item);
		nameView = (EditText) findViewById(R.id.name);//获得奖名字
		timeView = (TextView) findViewById(R.id.time);//获奖时间
		levelView = (TextView) findViewById(R.id.level);//奖的等级
		detailText = (EditText) findViewById(R.id.detail);//获奖补充信息
		dialog = new AlertDialog.Builder(this)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {				
			}
		}).create();
		// Only the two free-text fields are watched; level and time set modified in their own
		// callbacks.
		MyTextChangedWatcher changedWatcher = new MyTextChangedWatcher();
		nameView.addTextChangedListener(changedWatcher);
		detailText.addTextChangedListener(changedWatcher);
		// Runs after the watchers are attached, so filling the fields in edit mode fires them;
		// initData clears modified at its end for that reason.
		initData();
	}
	
	@Override
	public void leftBtnClick(View v) {
		if (modified) {
			new AlertDialog.Builder(this).setTitle(R.string.quit_tip)
			.setPositiveButton("保存", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// rightBtnClick finishes only when every field passes and the save
						// succeeds; on a validation failure its message appears and the activity
						// stays open.
						rightBtnClick(null);
					} catch (SQLException e) {
						e.printStackTrace();
						Toast.makeText(NewAwardDetailActivity.this, "保存失败,请重试", Toast.LENGTH_SHORT).show();
					}
				}
			}).setNegativeButton("不保存", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).show();
		} else {
			finish();
		}
	}

	private void initData() {
		boolean isEdit = getIntent().getBooleanExtra(ISEDIT, false);
		if(isEdit){
			awardExperience = ResumeInstance.getInstance().currentAwardsExperience();
			nameView.setText(awardExperience.getName());
			levelView.setText(awardExperience.getLevel() + " >");
			// time and level are copied into fields because rightBtnClick checks and saves those
			// fields, not the view text; the views get " >" appended.
			time = awardExperience.getTime();
			level = awardExperience.getLevel();
			timeView.setText(time.toString() + " >");
			detailText.setText(awardExperience.getDetail());
		} else {
			// Only the create branch of rightBtnClick uses dbHelper.
			dbHelper = MyApplication.dbHepler;
		}
		modified =false;
	}

	@Override
	public void rightBtnClick(View v) throws SQLException {
		String name = nameView.getText().toString();
		// Checks run in order name, level, time, detail and stop at the first failure, so with a
		// name but no level the level message shows even if time is also missing.
		if (name.length() == 0) {
			dialog.setTitle("请填写大赛名称");
			dialog.show();
			return;
		}
		if (level == null) {
			dialog.setTitle("请填写大赛等级");
			dialog.show();
			return;
		}
		if (time == null) {
			dialog.setTitle("请填写获奖时间");
			dialog.show();
			return;
		}
		String detail = detailText.getText().toString();
		if (detail.length() == 0) {
			dialog.setTitle("请填写情况简介");
			dialog.show();
			return;
		}
		if( awardExperience == null){
			awardExperience = new AwardsExperience();
			awardExperience.setUser(ResumeInstance.getInstance().currentUserEntity());
			awardExperience.setName(name);
			awardExperience.setLevel(level);
			awardExperience.setDetail(detail);
			awardExperience.setTime(time);
			awardExperience.setComplete(true);
			// A SQLException from getDao or create reaches the caller before finish, so the form
			// stays open.
			Dao<AwardsExperience, Long> dao = dbHelper.getDao(AwardsExperience.class);
			dao.create(awardExperience);
		} else {
			awardExperience.setUser(ResumeInstance.getInstance().currentUserEntity());
			awardExperience.setName(name);
			awardExperience.setTime(time);
			awardExperience.setLevel(level);
			awardExperience.setComplete(true);
			awardExperience.setDetail(detail);
			// Updates through the entity itself, so the edit path needs no Dao.
			awardExperience.update();
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back takes the same unsaved-change prompt as the left button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leftBtnClick(null);
			// Returning true consumes the key, so the default back handling does not close the
			// activity behind the prompt.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void selectTime(View v) {
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// An existing time reopens the picker on its year and month with today's day. Date counts
		// months from 1 while Calendar and DatePicker count from 0, so a stored month 3 opens
		// index 2.
		if(time != null){
			year = time.getYear();
			month = time.getMonth() - 1;
		}
		DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int day) {
				// Converts back: index 2 is stored as month 3, and the chosen day is dropped.
				time = new Date(year, month + 1);
				timeView.setText(time.toString() + " >");
				modified = true;
			}
		}, year, month, day);
		dpd.show();
	}
	
	public void selectLevel (View v){
		try{
			// Shows the shared dialog instance with an empty tag; any exception from showing is
			// caught and ignored, leaving level unchanged.
			SelectAwardLevelDialog.getInstance().show(getFragmentManager(), "");
		}
		catch(Exception e){
			
		}
	}
	
	@Override
	public void onCancelAwardLevel() {
		SelectAwardLevelDialog.getInstance().dismiss();
	}

	@Override
	public void onSelectAwardLevel(String education) {
		level = education;
		modified = true;
		levelView.setText(level + " >");
		SelectAwardLevelDialog.getInstance().dismiss();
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
			// Fires on any edit, including setText, which is why initData resets modified
			// afterwards.
			modified = true;
		}
		
	}
}
