/*
 * Runs the hub screen for creating or editing the resume held by the ResumeInstance singleton.
 * onCreate binds the status views, shows the resume name and saves every later change to that name
 * straight to the database. onResume then refills the completeness labels, so they reflect
 * whatever the sub-editor activities, started from the button handlers, have saved. Renaming goes
 * through the shared UserInputDialog: inputOk writes the text into the title view, and that
 * triggers the save. A returned directory choice exports the resume as a .docx file.
 */
package com.priralio.resume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.priralio.db.DatabaseHelper;
import com.priralio.entity.AwardsExperience;
import com.priralio.entity.EducationExperience;
import com.priralio.entity.ProjectExperience;
import com.priralio.entity.UserEntity;
import com.priralio.entity.WorkExperience;
import com.priralio.fragment.UserInputDialog;
import com.priralio.inter.IResumeTop;
import com.priralio.model.ResumeInstance;
import com.priralio.util.ResumeUtil;
import com.priralio.util.StatisticUtil;

import java.sql.SQLException;
import java.util.List;

public class NewOrEditResumeActivity extends BaseActivity implements IResumeTop,UserInputDialog.UserInputDialogListener {
	
	/**
	 * Intent extra key: true shows the title "编辑简历", while false or a missing extra shows "新建简历";
	 * it changes nothing else, since the data always comes from the singleton.
	 */
	public static final String ISEDIT="isedit";

	// 请求标识
	private static final int SELECT_DIC = 1;

	// 编辑简历时显示简历名字的TextView
	private TextView resumeTextView;
	// 顶部按钮,标题
	private TextView titleView;
	// 个人信息完整性标识
	private TextView userCompleteView;
	// 自我评价完整性标识
	private TextView selfEvalCompleteView;
	// 工作经验完整性
	private TextView workCompleteView;
	// 项目经验完整性
	private TextView projectCompleteView;
	// 求职意向完整性
	private TextView intentionCompleteView;
	// 获奖经历完整性
	private TextView awardCompleteView;
	//教育经历
	private TextView educationCompleteView;

	// 数据操作的数据库帮助类
	private DatabaseHelper dbHelper;
	// 单例模式简历实例
	private ResumeInstance resumeInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_resume);
		
		// 初始化控件
		resumeTextView = (TextView) findViewById(R.id.resume_title);
		userCompleteView = (TextView) findViewById(R.id.user_complete_view);
		selfEvalCompleteView = (TextView) findViewById(R.id.self_complete_view);
		workCompleteView = (TextView) findViewById(R.id.work_complete_view);
		projectCompleteView = (TextView) findViewById(R.id.project_complete_view);
		intentionCompleteView = (TextView) findViewById(R.id.intention_complete_view);
		awardCompleteView = (TextView) findViewById(R.id.award_complete_view);
		educationCompleteView = (TextView) findViewById(R.id.educa_complete_view);
		// 将右边的按钮设置为“简历管理”
		TextView rightBtn = (TextView) findViewById(R.id.save);
		rightBtn.setText(getString(R.string.resume_manage));
		// 中间标题
		titleView = (TextView) findViewById(R.id.title);
		// 获取简历实例
		resumeInstance = ResumeInstance.getInstance();
		
		// 获取简历名字
		try {
			// If currentResume() returns null, the NullPointerException is caught here, so the
			// screen still opens showing the layout's default title text.
			resumeTextView.setText(resumeInstance.currentResume().getName());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		// 监听文字改变
		resumeTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The watcher is registered after the initial setText above, so loading the name
				// does not write it back; each later change, including the one made by inputOk,
				// renames and updates the resume row at once.
				String title = resumeTextView.getText().toString();
				resumeInstance.currentResume().setName(title);
				StatisticUtil.log("修改简历名称:"+title);
				try {
					resumeInstance.currentResume().update();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		});

		// 数据库帮助类
		dbHelper = MyApplication.dbHepler;
		if (getIntent().getBooleanExtra(ISEDIT, false)) {
			titleView.setText("编辑简历");
		} else {
			titleView.setText("新建简历");
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		StatisticUtil.log("进入新建或编辑简历");
	}

	@Override
	protected void onStop() {
		super.onStop();
		StatisticUtil.log("退出新建或编辑简历");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so labels pick up changes saved by the sub-editors;
		// any runtime exception, such as a null current user, is logged and the activity closes.
		try {
			// 获取数据
			initData();

		} catch (Exception e) {
			// catch获取数据过程的一些运行异常
			System.err.println(e);
			StatisticUtil.log(e.getMessage());
			finish();
		}
	}

	/**
	 * Each label shows the complete or imperfect string followed by " >". Personal info,
	 * self-evaluation and intention use flags stored on the UserEntity. Work, project, award and
	 * education count as complete when at least one row with user_id equal to the user's id
	 * exists; for example, one saved project switches projectCompleteView to complete.
	 */
	private void initData() {
		// 如果用户信息被设置为“完整”，则显示“完整”，否则显示“不完整”
		if (resumeInstance.currentUserEntity().isComplete()) {
			userCompleteView.setText(getResources().getString(
					R.string.complete)
					+ " >");
		} else {
			userCompleteView.setText(getString(R.string.imprefect) + " >");
		}

		if (resumeInstance.currentUserEntity().isSelfEvalComplete()) {
			selfEvalCompleteView.setText(getString(R.string.complete) + " >");
		} else {
			selfEvalCompleteView.setText(getString(R.string.imprefect) + " >");
		}

		UserEntity user = resumeInstance.currentUserEntity();

		// 求职意向
		if (user.isIntentionComplete()) {
			intentionCompleteView.setText(getString(R.string.complete) + " >");
		} else {
			intentionCompleteView.setText(getString(R.string.imprefect) + " >");
		}
		// Each table query sits in its own try block, so a failing query leaves only its own label
		// unchanged and the remaining labels still update.
		try {
			// 工作经验
			Dao<WorkExperience, Long> workExDao = dbHelper
					.getDao(WorkExperience.class);
			// 查询此用户的工作经验
			List<WorkExperience> workExperiences = workExDao
					.queryForEq("user_id", user.getId());
			// Only the row count matters here; the contents of the rows are not checked.
			if (workExperiences.size() > 0) {
				workCompleteView.setText(getString(R.string.complete) + " >");
			} else {
				workCompleteView.setText(getString(R.string.imprefect) + " >");
			}
		} catch (NullPointerException e) {
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			// 项目经验
			Dao<ProjectExperience, Long> projectExDao = dbHelper
					.getDao(ProjectExperience.class);
			// 查询此用户的项目经验
			List<ProjectExperience> projectExperiences = projectExDao
					.queryForEq("user_id", user.getId());
			if (projectExperiences.size() > 0) {
				projectCompleteView.setText(getString(R.string.complete) + " >");
			} else {
				projectCompleteView.setText(getString(R.string.imprefect) + " >");
			}
		} catch (NullPointerException e) {
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			// 获奖经历
			Dao<AwardsExperience, Long> awardExDao = dbHelper
					.getDao(AwardsExperience.class);
			// 查询此用户的获奖经历
			List<AwardsExperience> awardsxp = awardExDao
					.queryForEq("user_id", user.getId());
			if (awardsxp.size() > 0) {
				awardCompleteView.setText(getString(R.string.complete) + " >");
			} else {
				awardCompleteView.setText(getString(R.string.imprefect) + " >");
			}
		} catch (NullPointerException e) {
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			// 教育经历
			Dao<EducationExperience, Long> educationExDao = dbHelper
					.getDao(EducationExperience.class);
			// 查询此用户的教育经历
			List<EducationExperience> educationExpers = educationExDao
					.queryForEq("user_id", user.getId());
			if (educationExpers.size() > 0) {
				educationCompleteView.setText(getString(R.string.complete) + " >");
			} else {
				educationCompleteView.setText(getString(R.string.imprefect) + " >");
			}
		} catch (NullPointerException e) {
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==Activity.RESULT_OK&&requestCode==SELECT_DIC){
			// The target path is plain concatenation with no separator added: savePath
			// "/sdcard/out/" and resume name "A" give "/sdcard/out/A.docx", so savePath has to
			// carry its own trailing separator.
			String savePath=data.getStringExtra("savePath");
			String targetPath=savePath+ResumeInstance.getInstance().currentResume().getName()+".docx";
			ResumeUtil.exportResume(NewOrEditResumeActivity.this,dbHelper,
					ResumeInstance.getInstance().currentResume(),
					"temp1",targetPath,null);
		}
	};

	/**
	 * 按钮：填写个人信息
	 * 
	 * @param v
	 *            按钮
	 */
	public void fillPersonalInfo(View v) {
		// Intent：Activity之间的数据交换或传递
		Intent intent = new Intent(this, PersonalInfoActivity.class);
		startActivity(intent);
	}

	/**
	 * 按钮：自我评价
	 * 
	 * @param v
	 *            按钮
	 */
	public void selfEval(View v) {
		Intent intent = new Intent(this, SelfEvalActivity.class);
		startActivity(intent);
	}

	/**
	 * 按钮：工作经验
	 * 
	 * @param v
	 *            按钮
	 */
	public void workExperience(View v) {
		Intent intent = new Intent(this, WorkExperienceActivity.class);
		startActivity(intent);
	}

	/**
	 * 按钮：项目经验
	 * 
	 * @param v
	 */
	public void projectExperience(View v) {
		Intent intent = new Intent(this, ProjectExperienceActivity.class);
		startActivity(intent);
	}

	/**
	 * 按钮:获奖经历
	 * 
	 * @param v
	 *            按钮
	 */
	public void awardExperience(View v) {
		Intent intent = new Intent(this, AwardExperienceActivity.class);
		startActivity(intent);
	}

	/**
	 * 按钮:求职意向
	 * 
	 * @param v
	 *            按钮
	 */
	public void intention(View v) {
		Intent intent = new Intent(this, IntentionActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 按钮:添加学校/教育经历
	 * @param v
	 */
	public void educationExperience(View v){
		Intent intent=new Intent(this,EducationActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 编辑简历名称
	 * @param v
	 */
	public void editResumeName(View v){
		// The dialog is prefilled with the current name, except when the name equals the default
		// resume_name string, in which case it starts empty. The result arrives through inputOk or
		// inputCancel.
		UserInputDialog inputDialog=UserInputDialog.getInstance();
		Bundle data=new Bundle();
		data.putString("hint", "输入简历名称");
		data.putInt("input_type", InputType.TYPE_CLASS_TEXT);
		String oldName=resumeTextView.getText().toString();
		if(oldName.equals(getString(R.string.resume_name))){
			data.putString("text", "");
		}else{
			data.putString("text", oldName);
		}
		inputDialog.setArguments(data);
		inputDialog.show(getFragmentManager(), "");
	}

	/**
	 * 按钮：保存-->简历管理
	 * 
	 * @param v
	 * @throws SQLException 
	 */
	@Override
	public void rightBtnClick(View v) throws SQLException {
		// Nothing is saved here, because the name is already persisted by the text watcher; this
		// only opens the resume manager.
		Intent intent = new Intent(this, ResumeManagerActivity.class);
		startActivity(intent);
	}

	/**
	 * 按钮：上一步
	 * 
	 * @param v
	 *            按钮
	 */
	@Override
	public void leftBtnClick(View v) {
		finish();
	}

	/**
	 * 物理返回键响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is routed through leftBtnClick so it behaves like the on-screen
		// back button; returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leftBtnClick(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void inputOk(String text) {
		// Setting the text fires the TextWatcher registered in onCreate, which stores the new name
		// in the database before the dialog closes.
		resumeTextView.setText(text);
		UserInputDialog.getInstance().dismiss();
	}

	@Override
	public void inputCancel() {
		UserInputDialog.getInstance().dismiss();
	}

}
