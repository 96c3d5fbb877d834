/*
 * Edits the current user's personal profile. initData copies each non-null field of the
 * ResumeInstance user into both a view and a matching private field, and every picker, dialog and
 * listener then writes new values back into those fields and sets modified. The avatar flow runs
 * from the head-view click to SelectImgOptionDialog, whose callbacks create imgFile and launch the
 * camera or gallery; onActivityResult then reads that file. All text fields share UserInputDialog,
 * so the intputFlag set by each setX method decides in inputOk which field receives the text.
 * rightBtnClick checks the required fields in a fixed order and, once all are set, writes them to
 * the user entity and calls update before finishing.
 */
package com.priralio.resume;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.entity.UserEntity;
import com.priralio.entity.UserEntity.ESex;
import com.priralio.fragment.SelectImgOptionDialog;
import com.priralio.fragment.SelectSpinnerDialog;
import com.priralio.fragment.SelectSpinnerDialog.OnSelectSpinnerListener;
import com.priralio.fragment.UserInputDialog;
import com.priralio.fragment.UserInputDialog.UserInputDialogListener;
import com.priralio.fragment.WorkExperieceDialog;
import com.priralio.fragment.WorkExperieceDialog.WorkListener;
import com.priralio.inter.IResumeTop;
import com.priralio.model.Date;
import com.priralio.model.ResumeInstance;
import com.priralio.util.ResumeUtil;
import com.priralio.util.StatisticUtil;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Calendar;

/**
 * 设置个人信息功能界面
 */
public class PersonalInfoActivity extends BaseActivity implements
		SelectImgOptionDialog.SelectImgOptionListener, IResumeTop, WorkListener,
		OnSelectSpinnerListener,UserInputDialogListener {
	public static final String SELECT_IMG_TAG = "selectImg";// 选择头像dialog的标签
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, where both
	 * fall into the same branch.
	 */
	public static final int SELECT_FROM_TAKING = 0;
	public static final int SELECT_FROM_ALBUM = 1;
	/**
	 * Passed to the camera intent as outputX and outputY; 450 by 600 is the same 1:1.5 ratio as
	 * the aspectX and aspectY extras.
	 */
	private static final int OUTPUT_X = 450;
	private static final int OUTPUT_Y = 600;
	/**
	 * Target file for the next avatar. It is replaced by a new timestamp-named file each time
	 * camera or album is chosen, and read back in onActivityResult.
	 */
	private File imgFile;
	private SelectImgOptionDialog selectImgDialog;
	/**
	 * Set true by every edit handler and cleared at the end of initData; leftBtnClick uses it to
	 * decide whether to ask before leaving.
	 */
	private boolean modified;// 指示有无修改信息
	private TextView titleView;// 标题

	private ImageView headView;// 头像
	private EditText nameEdit;// 姓名
	private TextView boyView;// 男
	private TextView girlView;// 女
	private TextView birthdayView;// 出生日期
	private TextView workView;// 工作经验
	private TextView educationView;// 学历
	private TextView majorView;// 专业
	private TextView schoolView;// 毕业学校
	private TextView nationView;// 期望薪资
	private TextView phoneView;// 手机号
	private TextView emailView;// 电子邮箱
	private TextView addressView; //现居住地

	// 当前输入信息标志
	private int intputFlag;
	/**
	 * Values stored in intputFlag by the setX methods before the shared input dialog opens;
	 * inputOk switches on them. The initial 0 matches no case.
	 */
	private static final int FLAG_NATION = 2;
	private static final int FLAG_PHONE = 3;
	private static final int FLAG_EMAIL = 4;
	private static final int FLAG_SCHOOL = 5;
	private static final int FLAG_ADDRESS= 6;
	private static final int FLAG_MAJOR= 7;

	/**
	 * Working copies of the profile. Null means not yet set, which rightBtnClick reports as
	 * missing; they reach the UserEntity only on a successful save.
	 */
	private UserEntity.ESex sex;// 性别
	private Date birthday;// 出生日期
	private String workTime;// 工作经验
	private String education;// 学历
	private String nation;// 期望薪资
	private String name;// 姓名
	private String school;// 毕业学校
	private String phone;// 手机号
	private String email;// 电子邮箱
	private String address;//居住地
	private String headPath;// 头像路径
	private String major;
	
	/**
	 * Reused by selectBirthday to compute the picker's default date.
	 */
	private Calendar calendar = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_v1);
		headView = (ImageView) findViewById(R.id.personal_head);
		nameEdit = (EditText) findViewById(R.id.personal_info_name);
		boyView = (TextView) findViewById(R.id.person_boy);
		girlView = (TextView) findViewById(R.id.person_girl);
		phoneView = (TextView) findViewById(R.id.phone);
		emailView = (TextView)findViewById(R.id.email);
		schoolView = (TextView) findViewById(R.id.school_view);
		addressView = (TextView)findViewById(R.id.address_view);
		titleView = (TextView)findViewById(R.id.title);
		majorView = (TextView)findViewById(R.id.major_view);
		birthdayView = (TextView) findViewById(R.id.year_month);
		workView = (TextView) findViewById(R.id.work_time);
		educationView = (TextView) findViewById(R.id.education_view);
		nationView = (TextView) findViewById(R.id.nation_view);
		titleView.setText("个人信息");
		headView.setOnClickListener(new OnClickListener() {// 头像点击选择拍照或选择相册中的图片

					@Override
					public void onClick(View v) {
						try {
							// The instance is kept in selectImgDialog so that onSelectAlbum and
							// onSelectTaking can dismiss it after launching their intents.
							selectImgDialog = SelectImgOptionDialog
									.getInstance();
							selectImgDialog.setStyle(
									DialogFragment.STYLE_NO_TITLE, 0);
							selectImgDialog.show(getFragmentManager(),
									SELECT_IMG_TAG);
						} catch (Exception e) {

						}
					}
				});

		boyView.setOnClickListener(new OnClickListener() {// 设置性别为男

					@Override
					public void onClick(View v) {
						// Highlights the chosen option and resets the other one's background; the
						// girl handler mirrors this.
						girlView.setBackgroundResource(R.drawable.edit_back);
						boyView.setBackgroundResource(R.drawable.sex_select_back);
						sex = ESex.BOY;
						modified = true;
					}
				});

		girlView.setOnClickListener(new OnClickListener() {// 设置性别为女

					@Override
					public void onClick(View v) {
						boyView.setBackgroundResource(R.drawable.edit_back);
						girlView.setBackgroundResource(R.drawable.sex_select_back);
						sex = ESex.GIRL;
						modified = true;
					}
				});

		nameEdit.addTextChangedListener(new TextWatcher() {// 名字字符发生变化

					@Override
					public void onTextChanged(CharSequence chars, int start,
							int before, int count) {
						// Compares against name, which holds the loaded value until a save reads
						// the edit box. When no name was loaded, name is null and any text counts
						// as a change.
						if(!chars.toString().equals(name)){
							modified = true;
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
		// Runs after the listeners are attached, so its setText call on nameEdit fires the
		// TextWatcher.
		initData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		StatisticUtil.log("进入个人信息界面");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		StatisticUtil.log("退出个人信息界面");
	}
	

	private void initData() {// 初始化信息
		// The result is used without a null check, so a current user must exist before this screen
		// opens.
		UserEntity user = ResumeInstance.getInstance().currentUserEntity();
		// The avatar is shown only if the path is set and the file still exists; otherwise
		// headPath stays null and saving asks for an avatar.
		if (user.getHeadPath() != null) {
			File head = new File(user.getHeadPath());
			if (head.exists()) {
				headView.setImageURI(Uri.fromFile(head));
				headPath = head.getAbsolutePath();
			}
		}
		if (user.getName() != null) {
			nameEdit.setText(user.getName());
			name = user.getName();
		}
		if (user.getSex() != null) {
			if (user.getSex() == ESex.BOY) {
				girlView.setBackgroundResource(R.drawable.edit_back);
				boyView.setBackgroundResource(R.drawable.sex_select_back);
			} else {
				boyView.setBackgroundResource(R.drawable.edit_back);
				girlView.setBackgroundResource(R.drawable.sex_select_back);
			}
			sex = user.getSex();
		}
		if (user.getBirthday() != null) {
			// Views show each value with a " >" suffix, while the private fields keep the bare
			// value, so the arrow is never saved.
			birthdayView.setText(user.getBirthday().toString() + " >");
			birthday = user.getBirthday();
		}
		if (user.getWorkExperience() != null) {
			workView.setText(user.getWorkExperience() + " >");
			workTime = user.getWorkExperience();
		}
		if (user.getEducation() != null) {
			educationView.setText(user.getEducation() + " >");
			education = user.getEducation();
		}
		if (user.getNation() != null) {
			nationView.setText(user.getNation() + " >");
			nation = user.getNation();
		}
		if (user.getPhone() != null) {
			phoneView.setText(user.getPhone() + " >");
			phone = user.getPhone();
		}
		if (user.getEmail() != null) {
			emailView.setText(user.getEmail() + " >");
			email = user.getEmail();
		}
		if (user.getGraduateSchool() != null){
			schoolView.setText(user.getGraduateSchool() + " >");
			school = user.getGraduateSchool();
		}
		if(user.getMajor() != null) {
			major = user.getMajor();
			majorView.setText(major + " >");
		}
		if (user.getAddress() != null) {
			address = user.getAddress();
			addressView.setText(address + " >");
		}
		// Cleared last because the nameEdit.setText above triggers the TextWatcher before name is
		// assigned, which would otherwise mark the screen as modified.
		modified = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as a cancel, is ignored and leaves headPath unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Both requests passed imgFile as EXTRA_OUTPUT, so the image is used from that file.
			case SELECT_FROM_ALBUM:// 在相册中选择图片
			case SELECT_FROM_TAKING:// 调用相机拍照
				// imgFile is set only by onSelectAlbum or onSelectTaking; without it there is no
				// file to read, so a failure toast is shown.
				if (imgFile != null) {// 设置头像
					// A picker that hands back the picked image instead of writing imgFile has it
					// copied there.
					if (!imgFile.exists() && data != null && data.getData() != null) {
						try {
							ResumeUtil.copyImage(this, data.getData(), imgFile);
						} catch (IOException e) {
							Toast.makeText(this, "头像设置失败,请重试", Toast.LENGTH_SHORT).show();
							// Leaves the switch without touching headPath or modified, so the
							// previous avatar remains.
							break;
						}
					}
					headView.setImageURI(Uri.fromFile(imgFile));
					headPath = imgFile.getAbsolutePath();
					modified = true;
				} else {
					Toast.makeText(this, "头像设置失败,请重试", Toast.LENGTH_SHORT).show();
				}

				break;
			}
		}

	}

	@Override
	public void onSelectAlbum() {// 打开相册选择图片
		// The file is named by the current millisecond count plus .jpg inside the app's external
		// pictures directory.
		imgFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				System.currentTimeMillis() + ".jpg");

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/jpg");
		// The crop, scale and format extras are hints the receiving app may ignore; EXTRA_OUTPUT
		// names imgFile as the place to write.
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("return-data", false);
		startActivityForResult(intent, SELECT_FROM_ALBUM);
		// Assumes selectImgDialog was set by the head-view click that opened the option dialog.
		selectImgDialog.dismiss();
	}

	@Override
	public void onSelectTaking() {// 打开相机拍照
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		imgFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				System.currentTimeMillis() + ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1.5);
		intent.putExtra("outputX", OUTPUT_X);
		intent.putExtra("outputY", OUTPUT_Y);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, SELECT_FROM_TAKING);
		selectImgDialog.dismiss();
	}

	@Override
	public void leftBtnClick(View v) {
		// With no changes the screen closes at once. Otherwise the user can save through
		// rightBtnClick, which finishes only when validation and update succeed, or discard with
		// finish.
		if (modified) {
			new AlertDialog.Builder(this).setTitle(R.string.quit_tip)
					.setPositiveButton("保存", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									rightBtnClick(null);
									
								}
							}).setNegativeButton("不保存", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
									
								}
							}).show();
		}else{
			finish();
		}
		

	}

	@Override
	public void rightBtnClick(View v) {// 确认保存个人信息
		// One dialog is built up front, and its title is replaced with the message of the first
		// failed check; its button only closes it.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.no_fill_tip).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).create();
		// The name is read from the edit box here, so the latest text is used; an empty string
		// counts as missing.
		name = nameEdit.getText().toString();
		// The checks stop at the first missing field. For example, with a name filled in but sex
		// and birthday unset, only the sex prompt is shown.
		if(name == null || name.length() == 0){
			dialog.setTitle("请填写姓名");
			dialog.show();
		} else if (sex == null) {
			dialog.setTitle("请选择性别");
			dialog.show();
		} else if (headPath == null) {
			dialog.setTitle("请设置头像");
			dialog.show();
		} else if (birthday == null) {
			dialog.setTitle("请设置出生日期");
			dialog.show();
		} else if (workTime == null) {
			dialog.setTitle("请设置工作经验");
			dialog.show();
		} else if (education == null) {
			dialog.setTitle("请设置学历");
			dialog.show();
		} else if (nation == null) {
			dialog.setTitle("请填写期望薪资");
			dialog.show();
		} else if (school == null) {
			dialog.setTitle("请填写毕业学校");
			dialog.show();
		} else if(major == null) {
			dialog.setTitle("请填写专业");
			dialog.show();
		} else if (address == null) {
			dialog.setTitle("请填写现住地址");
			dialog.show();
		}else if (phone == null) {
			dialog.setTitle("请填写手机号码");
			dialog.show();
		} else if (email == null) {
			dialog.setTitle("请填写电子信箱");
			dialog.show();
		} else {

			UserEntity user = ResumeInstance.getInstance().currentUserEntity();
			user.setName(name);
			user.setSex(sex);
			user.setHeadPath(headPath);
			user.setBirthday(birthday);
			user.setWorkExperience(workTime);
			user.setEducation(education);
			user.setNation(nation);
			user.setPhone(phone);
			user.setEmail(email);
			user.setMajor(major);
			user.setGraduateSchool(school);
			user.setAddress(address);
			// Marks the profile as filled in, since every required field has passed the checks
			// above.
			user.setComplete(true);
			// If update throws, the trace is printed and the activity stays open, although the
			// in-memory user already holds the new values.
			try {
				user.update();
				finish();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void selectBirthday(View v) {// 选择出生日期
		try {
			calendar.setTimeInMillis(System.currentTimeMillis());
			// The default picker date is today minus 24 years. A stored birthday overrides the
			// year and month, but the day stays today's.
			int year = calendar.get(Calendar.YEAR) - 24;
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			if (birthday != null) {
				year = birthday.getYear();
				// Date stores months 1-based while DatePickerDialog uses 0-based months, so 1 is
				// subtracted here and added back in onDateSet; a stored 3 opens the picker at
				// index 2.
				month = birthday.getMonth() - 1;
			}

			DatePickerDialog dpd = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int day) {
							// Only the year and month are kept; the picked day is dropped.
							birthday = new Date(year, month + 1);
							birthdayView.setText(birthday + " >");
							modified = true;
						}
					}, year, month, day);
			dpd.show();
		} catch (Exception e) {

		}
	}

	public void selectWorkTime(View v) {// 选择工作经验
		try {
			WorkExperieceDialog.getInstance().show(getFragmentManager(), "");
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes the back key through leftBtnClick so the unsaved-changes prompt applies;
		// returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leftBtnClick(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCancelWorkExperience() {// 取消选择工作经验
		// Dismissed through getInstance rather than a stored reference, as are the spinner and
		// input dialogs below.
		WorkExperieceDialog.getInstance().dismiss();
	}

	@Override
	public void onSelectWorkExperience(String text) {// 选择工作经验
		// The view gets the " >" suffix while workTime keeps the plain text that will be saved.
		workTime = text;
		workView.setText(text + " >");
		modified = true;
		WorkExperieceDialog.getInstance().dismiss();
	}

	@Override
	public void onSelectSpinner(String text) {// 选择学历
		// The text comes from the array resource passed in selectEducation.
		education = text;
		educationView.setText(text + " >");
		modified = true;
		SelectSpinnerDialog.getInstance().dismiss();
	}

	@Override
	public void onCancelSpinner() {// 取消选择学历
		SelectSpinnerDialog.getInstance().dismiss();
	}

	public void selectEducation(View v) {// 打开选择学历的dialog
		
		try {
			SelectSpinnerDialog dialog = SelectSpinnerDialog.getInstance();
			Bundle data = new Bundle();
			data.putString("title", "选择学历");
			// The resource id of the choices is passed to the dialog, and the picked entry returns
			// through onSelectSpinner.
			data.putInt("array", R.array.educ_back);
			dialog.setArguments(data);
			dialog.show(getFragmentManager(), "");
		} catch (Exception e) {

		}
	}

	
	

	@Override
	public void inputCancel() {// 取消输入
		UserInputDialog.getInstance().dismiss();
	}

	@Override
	public void inputOk(String text) {// 确认输入内容
		// Only the field that matches intputFlag is updated; modified is set and the dialog is
		// dismissed in every case, even for an unmatched flag.
		switch (intputFlag) {
		case FLAG_NATION:
			nation = text;
			nationView.setText(nation+" >");
			break;
		case FLAG_PHONE:
			phone = text;
			phoneView.setText(phone+" >");
			break;
		case FLAG_EMAIL:
			email = text;
			emailView.setText(email+" >");
			break;
		case FLAG_SCHOOL:
			school = text;
			schoolView.setText(text + " >");
			break;
		case FLAG_ADDRESS:
			address = text;
			addressView.setText(text+" >");
			break;
		case FLAG_MAJOR:
			major = text;
			majorView.setText(major+" >");
			break;
		}
		modified = true;
		UserInputDialog.getInstance().dismiss();
	}

	public void setNation(View v) {// 设置期望薪资
		try {
			// The flag must be set before the dialog opens, because inputOk reads it when the text
			// comes back.
			intputFlag = FLAG_NATION;
			UserInputDialog dialog = UserInputDialog.getInstance();
			Bundle data = new Bundle();
			data.putString("hint", "输入名族");
			// Prefills the current value, or an empty string when it is unset, so the dialog
			// starts blank.
			if(nation != null){
				data.putString("text", nation);
			}else{
				data.putString("text", "");
			}
			
			data.putInt("input_type", InputType.TYPE_CLASS_TEXT);
			dialog.setArguments(data);
			dialog.show(getFragmentManager(), "");
		} catch (Exception e) {

		}
	}

	public void setPhone(View v) {// 设置手机号码
		
		try {
			intputFlag = FLAG_PHONE;
			UserInputDialog dialog = UserInputDialog.getInstance();
			Bundle data = new Bundle();
			data.putString("hint", "输入手机号码");
			if(phone != null){
				data.putString("text", phone);
			}else{
				data.putString("text", "");
			}
			// The phone class brings up a numeric phone keyboard for this field.
			data.putInt("input_type", InputType.TYPE_CLASS_PHONE);
			dialog.setArguments(data);
			dialog.show(getFragmentManager(), "");
		} catch (Exception e) {

		}
	}
	
	public void setMajor(View v) {
		try {
			// Same pattern as the other setters: set the flag, prefill the current value, then
			// show the shared input dialog.
			intputFlag = FLAG_MAJOR;
			UserInputDialog dialog = UserInputDialog.getInstance();
			Bundle data = new Bundle();
			data.putString("hint", "输入专业");
			if(major != null){
				data.putString("text", major);
			}else{
				data.putString("text", "");
			}
			data.putInt("input_type", InputType.TYPE_CLASS_TEXT);
			dialog.setArguments(data);
			dialog.show(getFragmentManager(), "");
		} catch(Exception e) {
			
		}
	}

	public void setEmail(View v) {// 设置电子邮件
		try {
			intputFlag = FLAG_EMAIL;
			UserInputDialog dialog = UserInputDialog.getInstance();
			Bundle data = new Bundle();
			data.putString("hint", "输入电子信箱");
			if(email != null){
				data.putString("text", email);
			}else{
				data.putString("text", "");
			}
			// Combines the text class with the email-address variation so the keyboard offers
			// email characters.
			data.putInt("input_type", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			dialog.setArguments(data);
			dialog.show(getFragmentManager(), "");
		} catch (Exception e) {

		}
	}

	public void setSchool(View v) {// 设置毕业学校
		try {
			// The school text comes back through inputOk under FLAG_SCHOOL.
			intputFlag = FLAG_SCHOOL;
			UserInputDialog dialog = UserInputDialog.getInstance();
			Bundle data = new Bundle();
			data.putString("hint", "输入毕业学校");
			if(school != null){
				data.putString("text", school);
			}else{
				data.putString("text", "");
			}
			
			data.putInt("input_type", InputType.TYPE_CLASS_TEXT);
			dialog.setArguments(data);
			dialog.show(getFragmentManager(), "");
		} catch (Exception e) {

		}
	}
	public void setAddress(View v) { //设置居住地址
		try {
			// The address text comes back through inputOk under FLAG_ADDRESS and is required by
			// rightBtnClick before phone and email are checked.
			intputFlag = FLAG_ADDRESS;
			UserInputDialog dialog = UserInputDialog.getInstance();
			Bundle data = new Bundle();
			data.putString("hint", "输入现住地址");
			if(address != null){
				data.putString("text", address);
			}else{
				data.putString("text", "");
			}
			
			data.putInt("input_type", InputType.TYPE_CLASS_TEXT);
			dialog.setArguments(data);
			dialog.show(getFragmentManager(), "");
		} catch (Exception e) {
			
		}
	}
}
