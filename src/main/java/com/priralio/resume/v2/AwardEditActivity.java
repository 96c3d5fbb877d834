/*
 * Edits or creates a single award entry on the shared resume edit screen. initData picks the entry
 * and fills the date pickers and three text fields, save copies them back and updates the record,
 * and delete removes it.
 */
package com.priralio.resume.v2;

import com.priralio.entity.AwardsExperience;
import com.priralio.model.ResumeInstance;
import com.priralio.resume.R;

import java.sql.SQLException;

public class AwardEditActivity extends ResumeEditBaseActivity {
	private AwardsExperience ae;

	@Override
	protected void initData() {
		// A flag of 3 edits the entry currently selected in ResumeInstance, and any other value
		// starts a new entry.
		if (flag == 3) {
			ae = ResumeInstance.getInstance().currentAwardsExperience();
		} else {
			try {
				ae = ResumeInstance.getInstance().newAwardsExperience();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		startYear.setValue(ae.getTime().getYear());
		startMonth.setValue(ae.getTime().getMonth());
		edit1.setText(ae.getName());
		edit2.setText(ae.getLevel());
		edit3.setText(ae.getDetail());
	}

	@Override
	protected void delete() {
		try {
			ae.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getTopBarTitle() {
		return flag == 3 ? "编辑获奖经历" : "新获奖经历";
	}

	@Override
	protected int contentView() {
		return R.layout.awards_experience_edit_item2;
	}

	@Override
	protected boolean save() {
		try {
			// Each picker value is parsed in its own try, so a value that is not a number leaves
			// only that year or month unchanged while the rest is still saved.
			try {
				ae.getTime().setYear(Integer.parseInt(startYear.getValue()));
			} catch (NumberFormatException e) {

			}
			try {
				ae.getTime().setMonth(Integer.parseInt(startMonth.getValue()));
			} catch (NumberFormatException e) {

			}
			ae.setName(edit1.getText().toString());
			ae.setLevel(edit2.getText().toString());
			ae.setDetail(edit3.getText().toString());
			ae.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return true;
	}
}
