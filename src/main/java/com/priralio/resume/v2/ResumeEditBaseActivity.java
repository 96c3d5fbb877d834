/*
 * Shared frame of the section editors. onCreate sets the subclass layout, reads flag, finds the
 * date and text fields, then calls initData to fill them. The save and back buttons end in save()
 * or delete() followed by finish().
 */
package com.priralio.resume.v2;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priralio.resume.BaseActivity;
import com.priralio.resume.R;
import com.priralio.view.DateEditTextView;

/**
 * Base of the v2 section editors. The "flag" extra is 3 to edit the current row and 2 for a new
 * one. A new row is stored when the screen opens, so leaving without saving deletes it again.
 */
public abstract class ResumeEditBaseActivity extends BaseActivity implements View.OnClickListener {
	protected int flag;
	protected DateEditTextView startYear;
	protected DateEditTextView startMonth;
	protected DateEditTextView endYear;
	protected DateEditTextView endMonth;
	protected EditText edit1;
	protected EditText edit2;
	protected EditText edit3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView());
		// With no extra the flag is 2, the new-row case.
		flag = getIntent().getIntExtra("flag", 2);
		startYear = (DateEditTextView) findViewById(R.id.year);
		startMonth = (DateEditTextView) findViewById(R.id.month);
		endYear = (DateEditTextView) findViewById(R.id.year2);
		endMonth = (DateEditTextView) findViewById(R.id.month2);
		edit1 = (EditText) findViewById(R.id.edit1);
		edit2 = (EditText) findViewById(R.id.edit2);
		// A layout without edit3 leaves this field null; only subclasses that read it need it.
		edit3 = (EditText) findViewById(R.id.edit3);
		((TextView) findViewById(R.id.title)).setText(getTopBarTitle());
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		// initData runs last because subclasses fill the fields found above.
		initData();
	}

	@Override
	public void onClick(View v) {
		startBlink(v);
		if (v.getId() == R.id.save) {
			// The screen closes only when save() reports success.
			if (save()) {
				finish();
			}
		} else {
			// The back button and the system back key both go through onBackPressed, so both
			// follow the deletion rule.
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// Any flag other than 3 counts as a new row.
		if (flag != 3) {
			delete();
		}
		// Leaving this way keeps no unsaved edits of an existing row.
		finish();
	}

	protected abstract void initData();

	protected abstract boolean save();

	protected abstract void delete();

	protected abstract String getTopBarTitle();

	protected abstract int contentView();
}
