/*
 * Hosts the resume editor. A sliding side menu lists eight sections, and picking one swaps the
 * fragment at the same index of fragments into the container, so menu position i and fragments[i]
 * name the same section. The activity also serves its fragments as image picker, self-evaluation
 * picker and visibility switch. It keeps onImgSelected and imgFile from the moment a picker is
 * launched until onActivityResult. The save button or a second back press runs exit, which saves
 * the shared current resume held by ResumeInstance.
 */
package com.priralio.resume;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.waps.AppConnect;

import com.priralio.adapter.ResumeEditMenuAdapter;
import com.priralio.entity.Resume;
import com.priralio.fragment.BaseInfoFragment;
import com.priralio.fragment.ResumeEditBaseFragment;
import com.priralio.fragment.SelfEvalFragment;
import com.priralio.fragment.WorkingIntentFragment;
import com.priralio.fragment.v2.AwardExperienceFragment;
import com.priralio.fragment.v2.EducationBackFragment;
import com.priralio.fragment.v2.PersonalSkillFragment;
import com.priralio.fragment.v2.ProjectExperienceFragment;
import com.priralio.fragment.v2.WorkExperienceFragment;
import com.priralio.inter.IVisiable;
import com.priralio.inter.ImageSelectInterface;
import com.priralio.model.ResumeEditMenuItem;
import com.priralio.model.ResumeInstance;
import com.priralio.util.Commons;
import com.priralio.util.OnlineParamsUtil;
import com.priralio.util.ResumeUtil;
import com.priralio.view.SlidingMenu;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

/**
 * 简历编辑界面
 * 
 */
public class ResumeEditActivity2 extends BaseActivity implements
		View.OnClickListener, ImageSelectInterface, IVisiable,SelfEvalFragment.ISelectSelfModel {

	/**
	 * Width and height in pixels, 450 by 600, sent as outputX and outputY by imgFromTaking.
	 */
	private static final int OUTPUT_X = 450;
	private static final int OUTPUT_Y = 600;
	/**
	 * Values expected in the "flag" extra read in onCreate. NEW only fills the name field; EDIT
	 * also loads the current resume into every fragment.
	 */
	public static final String FLAG_NEW = "NEW";
	public static final String FLAG_EDIT = "EDIT";
	private ListView selectList;
	private ImageView menuView;
	private SlidingMenu slidingMenu;
	private ResumeEditMenuAdapter adapter;
	private ImageView addView;
	private TextView titleView;
	private EditText resumeNameEdit;
	private Button saveBtn;
	/**
	 * One fragment per menu entry, in the order the items are added in onCreate. onClick, exit and
	 * onActivityResult index this array by menu position, so both lists must keep the same length
	 * and order.
	 */
	private ResumeEditBaseFragment[] fragments = { new BaseInfoFragment(),
			new WorkingIntentFragment(), new SelfEvalFragment(),
			new WorkExperienceFragment(), new PersonalSkillFragment(),
			new EducationBackFragment(), new ProjectExperienceFragment(),
			new AwardExperienceFragment() };
	/**
	 * Request codes: onActivityResult treats the first two as image results and the third as a
	 * self-evaluation choice.
	 */
	public static final int SELECT_FROM_ALBUM = 1;
	public static final int SELECT_FROM_TAKING = 0;
	public static final int SELECT_SELF_MODEL = 2;
	/**
	 * File the picked or taken image goes to. It is set just before a picker starts and stays null
	 * until one does.
	 */
	private File imgFile;

	/**
	 * Callback of the fragment that asked for an image. Each request overwrites it, so only the
	 * latest requester gets the path.
	 */
	private ImageSelectInterface.IOnSelected onImgSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_edit2);
		selectList = (ListView) findViewById(R.id.selectors);
		menuView = (ImageView) findViewById(R.id.menu);
		slidingMenu = (SlidingMenu) findViewById(R.id.root);
		addView = (ImageView) findViewById(R.id.add);
		titleView = (TextView) findViewById(R.id.title);
		resumeNameEdit = (EditText) findViewById(R.id.resume_name_edit);
		saveBtn = (Button) findViewById(R.id.save);

		menuView.setOnClickListener(this);
		addView.setOnClickListener(this);

		adapter = new ResumeEditMenuAdapter(this);
		// Only the first item starts selected, matching fragments[0] being shown at the end of
		// onCreate.
		adapter.add(new ResumeEditMenuItem("基本信息*", true));
		adapter.add(new ResumeEditMenuItem("求职意向*", false));
		adapter.add(new ResumeEditMenuItem("自我评价*", false));
		adapter.add(new ResumeEditMenuItem("工作经验", false));
		adapter.add(new ResumeEditMenuItem("个人技能", false));
		adapter.add(new ResumeEditMenuItem("教育背景", false));
		adapter.add(new ResumeEditMenuItem("项目经验", false));
		adapter.add(new ResumeEditMenuItem("获奖经历", false));

		selectList.setAdapter(adapter);
		selectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view, int position,
					long id) {
				// Clears every mark so exactly one item is selected; onClick and onActivityResult
				// rely on that to find the active fragment.
				for (int i = 0; i < adapter.getCount(); i++) {
					adapter.getItem(i).selected = false;
				}
				ResumeEditMenuItem item = adapter
						.getItem(position);
				item.selected = true;
				adapter.notifyDataSetChanged();
				slidingMenu.hideMenu();
				titleView.setText(item.txt);

				// Positions 0 and 1 hide the add button, and 2 shows it with the self_data icon.
				// Positions 3 to 7 show the plain add icon; for example, tapping position 3 shows
				// it and a click then reaches fragments[3].addItem().
				if (position < 2) {
					addView.setVisibility(View.GONE);
				} else if (position == 2) {
					addView.setImageResource(R.drawable.self_data);
					addView.setVisibility(View.VISIBLE);
				} else {
					addView.setImageResource(R.drawable.add);
					addView.setVisibility(View.VISIBLE);
				}
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.setCustomAnimations(android.R.animator.fade_in,
						android.R.animator.fade_out);
				// Guards the array index; without a fragment the transaction commits with only the
				// animations set.
				if (position < fragments.length) {
					ft.replace(R.id.container, fragments[position]);
				}
				ft.commit();
			}
		});

		slidingMenu.setListener(new SlidingMenu.SlidingMenuListener() {
			@Override
			public void onMenuShow() {
				// The resume name is editable only while the menu is open, and on hide the
				// keyboard is dismissed before the field is disabled.
				resumeNameEdit.setEnabled(true);
			}

			@Override
			public void onMenuHide() {
				hideSystemKeyBoard();
				resumeNameEdit.setEnabled(false);
			}
		});

		saveBtn.setOnClickListener(this);

		String flag = getIntent().getStringExtra("flag");
		// The caller must pass the "flag" extra. In the NEW case, a resume that cannot be read
		// shows an error and closes the screen.
		if (flag.equals(FLAG_NEW)) {
			try {
				resumeNameEdit.setText(ResumeInstance.getInstance()
						.currentResume().getName());
			} catch (Exception e) {
				e.printStackTrace();
				showConfimDialog("抱歉,出错了");
				finish();
			}
		} else if (flag.equals(FLAG_EDIT)) {
			Resume r = ResumeInstance.getInstance().currentResume();
			// Every fragment gets the resume before any is shown, even when it is null; the name
			// is copied only when a resume exists.
			for (int i = 0; i < fragments.length; i++) {
				fragments[i].init(r);
			}
			if (r != null) {
				resumeNameEdit.setText(r.getName());
			}
		}

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.container, fragments[0]);
		ft.commit();

		// The mini ad appears only when the online parameter allows it, drawn on a
		// half-transparent green background with yellow text.
		if (OnlineParamsUtil.showAds(this)) {
			AppConnect.getInstance(this).setAdBackColor(
					Color.argb(100, 120, 240, 120));
			AppConnect.getInstance(this).setAdForeColor(Color.YELLOW);
			LinearLayout miniLayout = (LinearLayout) findViewById(R.id.miniAdLinearLayout);
			AppConnect.getInstance(this).showMiniAd(this, miniLayout, 10);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			startBlink(v);
			// The add button acts on the selected section; with none selected nothing is added.
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getItem(i).selected) {
					fragments[i].addItem();
					break;
				}
			}
			break;
		case R.id.save:
			exit();
			break;
		case R.id.menu:
			slidingMenu.showMenu();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Back first opens the menu, and a second back while it shows saves through exit. The key
		// is consumed either way, so the system never closes the activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!slidingMenu.isMenuShowing()) {
				slidingMenu.showMenu();
			} else {
				exit();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 隐藏键盘
	 */
	@Override
	public void hideSystemKeyBoard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(resumeNameEdit.getWindowToken(), 0);
	}

	/**
	 * Saves and closes the screen. Fragments are destroyed first, then the name is written and the
	 * draft flag is cleared. If update throws, a toast says so and the screen stays open.
	 */
	public void exit() {
		// The fields save when they lose focus, so the one still being typed in saves here.
		View focus = getWindow().getDecorView().findFocus();
		if (focus != null) {
			focus.clearFocus();
		}

		// Loops by the menu count, which equals fragments.length (eight), so each fragment gets
		// destroy before the resume is written.
		for (int i = 0; i < adapter.getCount(); i++) {
			fragments[i].destroy();
		}

		Resume r = ResumeInstance.getInstance().currentResume();
		r.setName(resumeNameEdit.getText().toString());
		r.setDraft(false);
		try {
			r.update();
		} catch (SQLException e) {
			e.printStackTrace();
			Toast.makeText(this, "保存失败,请重试", Toast.LENGTH_SHORT).show();
			return;
		}
		// The shared saved flag is set only after update succeeds.
		Commons.isResumeSaved = true;
		finish();
	}

	@Override
	public void imgFromAlbum(ImageSelectInterface.IOnSelected listener) {
		this.onImgSelected = listener;
		// Names the file by the current time in milliseconds, for example 1234567.jpg, in the
		// app's external pictures folder, so each request gets a fresh file.
		imgFile = new File(
				getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				System.currentTimeMillis() + ".jpg");

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Asks any content picker for an image, with crop extras and output pointing at imgFile.
		// return-data false asks for the file rather than a bitmap in the result.
		intent.setType("image/jpg");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("output", Uri.fromFile(imgFile));
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("return-data", false);
		startActivityForResult(intent, SELECT_FROM_ALBUM);
	}

	@Override
	public void imgFromTaking(ImageSelectInterface.IOnSelected listener) {
		this.onImgSelected = listener;

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		imgFile = new File(
				getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				System.currentTimeMillis() + ".jpg");
		// The camera writes to imgFile through EXTRA_OUTPUT; the aspect and output extras ask for
		// a 450 by 600 JPEG.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1.5);
		intent.putExtra("outputX", OUTPUT_X);
		intent.putExtra("outputY", OUTPUT_Y);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, SELECT_FROM_TAKING);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as a cancelled picker, is ignored and onImgSelected is not
		// called.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_FROM_ALBUM
					|| requestCode == SELECT_FROM_TAKING) {
				if (imgFile != null) {
					// A picker that hands back the picked image instead of writing imgFile has it
					// copied there.
					if (!imgFile.exists() && data != null && data.getData() != null) {
						try {
							ResumeUtil.copyImage(this, data.getData(), imgFile);
						} catch (IOException e) {
							Toast.makeText(this, "头像设置失败,请重试", Toast.LENGTH_SHORT)
									.show();
							return;
						}
					}
					// The requesting fragment receives the absolute path; a failed copy returns
					// before this with a toast.
					onImgSelected.onSelect(imgFile.getAbsolutePath());
				} else {
					Toast.makeText(this, "头像设置失败,请重试", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (requestCode == SELECT_SELF_MODEL) {
				// The raw result Intent goes to whichever fragment is selected.
				for (int i = 0; i < adapter.getCount(); i++) {
					if (adapter.getItem(i).selected) {
						fragments[i].activityResultData(data);
						break;
					}
				}
			}
		}
	}

	@Override
	public void setvisiable(boolean visiable) {
		// Hiding removes the whole sliding menu view, while showing it first collapses the menu so
		// it comes back closed.
		if (!visiable) {
			slidingMenu.setVisibility(View.GONE);
		} else {
			slidingMenu.hideMenu();
			slidingMenu.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void selectSelfModel() {
		Intent intent = new Intent(this, SelectSelfEvalActivity.class);
		startActivityForResult(intent, SELECT_SELF_MODEL);
	}
}
