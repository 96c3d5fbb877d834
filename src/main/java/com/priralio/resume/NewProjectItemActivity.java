/*
 * Provides the form for adding a project experience to the current user, or for editing the one
 * ResumeInstance holds as current. When the ISEDIT extra is true, initData fills the fields from
 * that entity; otherwise projectExperience stays null and rightBtnClick later creates a new row
 * through the DAO. Text edits and date picks set the modified flag, and leaving with that flag set
 * asks whether to save. Saving checks that all four fields are filled, then writes the entity and
 * closes the screen.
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
import com.priralio.entity.ProjectExperience;
import com.priralio.inter.IResumeTop;
import com.priralio.model.Date;
import com.priralio.model.ResumeInstance;
import com.priralio.util.StatisticUtil;

import java.sql.SQLException;
import java.util.Calendar;

public class NewProjectItemActivity extends BaseActivity implements IResumeTop {
	/**
	 * Its value "isEdit" differs in case from NewOrEditResumeActivity.ISEDIT, so the two extra
	 * keys are not interchangeable.
	 */
	public static final String ISEDIT = "isEdit";
	// 项目名称
	private EditText nameView;
	// 开始时间
	private TextView startView;
	// 结束时间
	private TextView endView;
	// 项目简介
	private EditText detailText;
	
	/**
	 * Assigned only in the new-item branch of initData, and read only by the create path of
	 * rightBtnClick.
	 */
	private DatabaseHelper dbHelper;

	/**
	 * Shared by both date pickers and reset to the current time on each call, so it only supplies
	 * defaults.
	 */
	private Calendar calendar = Calendar.getInstance();
	// 因为即便是系统时间改变，同一实例中calendar.getInstance()方法返回的calendar始终是同一个
	// 警告框
	private AlertDialog dialog;
	// 是否修改过内容
	private boolean modified;
	/**
	 * A null value means a new item, and rightBtnClick uses this to choose between create and
	 * update.
	 */
	private ProjectExperience projectExperience;
	
	/**
	 * Each holds a year and a 1-based month; both stay null until loaded or picked, and saving is
	 * refused while either is null.
	 */
	private Date start,end;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_project_detail_item);

		// 项目名称
		nameView = (EditText) findViewById(R.id.name);
		// 开始时间
		startView = (TextView) findViewById(R.id.start);
		// 结束时间
		endView = (TextView) findViewById(R.id.end);
		// 项目简介
		detailText = (EditText) findViewById(R.id.project_detail);

		dialog = new AlertDialog.Builder(this).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();

		MyTextChangedWatcher watcher = new MyTextChangedWatcher();

		nameView.addTextChangedListener(watcher);
		detailText.addTextChangedListener(watcher);

		initData();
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
	
	@Override
	public void leftBtnClick(View v) {
		// "保存" runs rightBtnClick, which finishes only if validation passes; otherwise the
		// validation alert appears and the screen stays open. "不保存" closes the screen and drops
		// the edits.
		if (modified) {
			new AlertDialog.Builder(this).setTitle(R.string.quit_tip)// 设置显示的标题
					.setPositiveButton("保存", // 设置确定按钮
							new DialogInterface.OnClickListener() {
								@Override
								// 处理确定按钮点击事件
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										rightBtnClick(null);
									} catch (SQLException e) {
										e.printStackTrace();
									}
								}

							}).setNegativeButton("不保存", // 设置取消按钮
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).show();
		} else {
			finish();
		}
	}

	/**
	 * 从数据库获取数据
	 */
	private void initData() {
		boolean isEdit = getIntent().getBooleanExtra(ISEDIT, false);

		if (isEdit) {
			// 编辑已有项目
			projectExperience = ResumeInstance.getInstance()
					.currentProjectExperience();
			// 项目名称
			nameView.setText(projectExperience.getName());
			// 开始时间
			start = projectExperience.getStart();
			startView.setText(start.toString() + " >");
			// 结束时间
			end = projectExperience.getEnd();
			endView.setText(end.toString() + " >");
			// 项目简介
			detailText.setText(projectExperience.getDetail());

		} else {
			// 创建新的项目
			dbHelper=MyApplication.dbHepler;
		}

		// 因为初始化数据的时候要改变上述的内容，但并不是完全新建或修改其他项目，因此这里要重置modified为false
		modified = false;
	}

	// 回到先前,并存储数据到数据库
	@Override
	public void rightBtnClick(View v) throws SQLException {
		// Checks run in a fixed order: name, start, end, then detail. The first missing one sets
		// the alert title and returns without writing anything.
		String name = nameView.getText().toString();
		if (name.length() == 0) {
			dialog.setTitle("请填写项目名称");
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
			dialog.setTitle("请填写项目简介");
			dialog.show();
			return;
		}
		if (projectExperience == null) {
			projectExperience = new ProjectExperience();
			projectExperience.setUser(ResumeInstance.getInstance()
					.currentUserEntity());
			projectExperience.setName(name);
			projectExperience.setStart(start);
			projectExperience.setEnd(end);
			projectExperience.setDetail(detail);
			projectExperience.setComplete(true);
			// New rows are inserted through the DAO taken in initData, with the current user set
			// as owner.
			Dao<ProjectExperience, Long> dao=dbHelper.getDao(ProjectExperience.class);
			dao.create(projectExperience);
		} else {
			projectExperience.setUser(ResumeInstance.getInstance()
					.currentUserEntity());
			projectExperience.setName(name);
			projectExperience.setStart(start);
			projectExperience.setEnd(end);
			projectExperience.setComplete(true);
			projectExperience.setDetail(detail);
			// 设置完整性
			projectExperience.setComplete(true);
			// An existing entity updates its own row, so this path never touches dbHelper.
			projectExperience.update();
		}
		StatisticUtil.log("修改了项目经验");
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leftBtnClick(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One shared instance watches both EditTexts and only raises the modified flag.
	 */
	class MyTextChangedWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			// 修改标志置为true
			modified = true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	/**
	 * 选择开始时间
	 * 
	 * @param v
	 *            按钮
	 */
	public void selectStart(View v) {
		// 设置日历的当前系统时间
		calendar.setTimeInMillis(System.currentTimeMillis());
		// 从日历中分别取得具体的年,月,日
		int year = calendar.get(Calendar.YEAR);
		// 0表示1月，1表示2月。。。。。
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// DatePickerDialog uses 0-based months while Date stores them 1-based. A saved month 3
		// opens the picker at index 2, and picking index 2 stores Date(year, 3). The day always
		// comes from today, because Date keeps no day.
		if (start != null) {
			year = start.getYear();
			month = start.getMonth()-1;
		}
		DatePickerDialog dpd = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker dp, int year, int month,
							int day) {
						start=new Date(year,month+1);
						startView.setText(start + " >");
						modified = true;
					}
				}, year, month, day);
		dpd.show();
	}

	/**
	 * 选择结束时间
	 * 
	 * @param v
	 */
	public void selectEndTime(View v) {
		// 设置日历的当前系统时间
		calendar.setTimeInMillis(System.currentTimeMillis());
		// 从日历中分别取得具体的年,月,日
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// The same conversion applies as for the start date: subtract one when opening the picker,
		// and add one back in onDateSet.
		if (end != null) {
			year = end.getYear();
			// 0代表1月，1代表2月
			month = end.getMonth()-1;
		}
		// 调用DatePickerDialog这个API需要初始化3个变量，同时在选完之后adjust月份显示
		DatePickerDialog dpd = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker dp, int year, int month,
							int day) {
						end=new Date(year,month+1);
						endView.setText(end.toString() + " >");
						modified = true;
					}
				}, year, month, day);
		dpd.show();
	}
}
