/*
 * Edits or creates one education entry. initData loads the entry and fills the start and end
 * pickers plus the school and detail fields, save writes them back and updates the record, and
 * delete removes it.
 */
package com.priralio.resume.v2;

import com.priralio.entity.EducationExperience;
import com.priralio.model.ResumeInstance;
import com.priralio.resume.R;

import java.sql.SQLException;

public class EducationEditActivity extends ResumeEditBaseActivity {
	private EducationExperience ee;

	@Override
	protected void initData() {
		if (flag == 3) {
			ee = ResumeInstance.getInstance().currentEducationExperience();
		} else {
			try {
				ee = ResumeInstance.getInstance().newLearnExperience();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		startYear.setValue(ee.getStart().getYear());
		startMonth.setValue(ee.getStart().getMonth());
		endYear.setValue(ee.getEnd().getYear());
		endMonth.setValue(ee.getEnd().getMonth());
		// A null school or detail value is replaced by an empty string before it reaches the
		// field.
		edit1.setText(ee.getSchool() == null ? "" : ee.getSchool());
		edit2.setText(ee.getDetail() == null ? "" : ee.getDetail());

	}

	@Override
	protected int contentView() {
		return R.layout.education_experience_edit_item2;
	}

	@Override
	protected boolean save() {
		// The four date parses are independent: if, say, the end year is not numeric, only the end
		// year keeps its old value, and the other three dates plus the text fields are still
		// stored.
		try {
			ee.getStart().setYear(Integer.parseInt(startYear.getValue()));
		} catch (NumberFormatException e) {

		}
		try {
			ee.getStart().setMonth(Integer.parseInt(startMonth.getValue()));
		} catch (NumberFormatException e) {

		}
		try {
			ee.getEnd().setYear(Integer.parseInt(endYear.getValue()));
		} catch (NumberFormatException e) {

		}
		try {
			ee.getEnd().setMonth(Integer.parseInt(endMonth.getValue()));
		} catch (NumberFormatException e) {

		}
		ee.setSchool(edit1.getText().toString());
		ee.setDetail(edit2.getText().toString());
		try {
			ee.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected void delete() {
		try {
			ee.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getTopBarTitle() {
		// Unlike the award screen, the title tests for flag 2 to show the new-entry wording and
		// shows the edit wording for every other value.
		return flag == 2 ? "新教育背景" : "编辑教育背景";
	}

}
