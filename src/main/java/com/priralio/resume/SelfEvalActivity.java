/*
 * Edits the current user's self-evaluation with a cap of maxNum characters and saves it to that
 * user's record. A text watcher keeps the counter current, truncates text that is too long and
 * sets the modified flag. initData loads the stored text and then clears that flag, so only later
 * edits count. Both the back key and the left button go through leftBtnClick, which offers to save
 * only when the text was modified. slectSelfEval opens the template picker, and the text it
 * returns replaces the editor content.
 */
package com.priralio.resume;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.entity.UserEntity;
import com.priralio.inter.IResumeTop;
import com.priralio.model.ResumeInstance;
import com.priralio.util.StatisticUtil;

import java.sql.SQLException;

public class SelfEvalActivity extends BaseActivity implements IResumeTop {

	private EditText selfEdit;
	private TextView titleView;

	/**
	 * Upper limit used both by the counter text and by the truncation in the watcher.
	 */
	private int maxNum = 250;

	private TextView numView;
	private TextView helpView;

	/**
	 * Set by every text change and cleared after the initial load; it decides whether leaving asks
	 * to save.
	 */
	private boolean modified;

	/**
	 * Request code that onActivityResult matches before reading the picker's result.
	 */
	private static final int SELECT_SELF_EVAL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.self_eval_v1);

		selfEdit = (EditText) findViewById(R.id.self_edit);
		titleView = (TextView) findViewById(R.id.title);
		numView = (TextView) findViewById(R.id.num_view);

		titleView.setText("自我评价");

		selfEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int len = s.length();
				// Example: pasting until the text is 260 characters shows the dialog and cuts it
				// to the first 250. That setText runs the watcher again with length 250, and the
				// else branch then shows 250/250.
				if (len > maxNum) {
					new AlertDialog.Builder(SelfEvalActivity.this)
							.setTitle("请把字数控制在" + maxNum + "字以内")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).create().show();
					selfEdit.setText(s.subSequence(0, maxNum));
				} else {
					numView.setText(len + "/" + maxNum);
				}
				// Any change sets the flag, including setText from initData or from a chosen
				// template.
				modified = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Runs after the watcher is attached, so loading the stored text also updates the counter.
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		StatisticUtil.log("进入自我评价界面");
	}

	@Override
	protected void onStop() {
		super.onStop();
		StatisticUtil.log("退出自我评价界面");
	}

	private void initData() {
		UserEntity user = ResumeInstance.getInstance().currentUserEntity();
		// A null stored evaluation leaves the editor empty and the counter at its layout default.
		if (user.getSelfEvaluation() != null) {
			selfEdit.setText(user.getSelfEvaluation());
		}

		// Must come after setText, because the watcher has just set modified to true.
		modified = false;
	}

	@Override
	public void leftBtnClick(View v) {
		if (modified) {
			new AlertDialog.Builder(this).setTitle("是否保存自我评价?")
					.setPositiveButton("保存", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							try {

								// rightBtnClick saves and finishes. If update throws, the
								// exception is caught here and a toast asks for a retry, so the
								// screen stays open.
								rightBtnClick(null);

								finish();

							} catch (SQLException e) {
								e.printStackTrace();
								Toast.makeText(SelfEvalActivity.this, "保存失败,请重试", Toast.LENGTH_SHORT).show();
							}

						}
					}).setNegativeButton("不保存", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).create().show();
		} else {
			finish();
		}
	}

	@Override
	public void rightBtnClick(View v) throws SQLException {
		String text = selfEdit.getText().toString();

		UserEntity user = ResumeInstance.getInstance().currentUserEntity();
		user.setSelfEvaluation(text);
		user.update();

		finish();
	}

	/**
	 * Opens the template picker, whose result comes back to onActivityResult under
	 * SELECT_SELF_EVAL.
	 */
	public void slectSelfEval(View v) {
		Intent intent = new Intent(this, SelectSelfEvalActivity.class);
		startActivityForResult(intent, SELECT_SELF_EVAL);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker returns no RESULT_OK, so the editor stays unchanged. A chosen
		// template goes through the watcher, which truncates it to maxNum and marks the text
		// modified.
		if (resultCode == RESULT_OK && requestCode == SELECT_SELF_EVAL) {
			String txt = data.getStringExtra(SelectSelfEvalActivity.DATA);
			selfEdit.setText(txt);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so that leaving always goes through the save prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leftBtnClick(null);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
