/*
 * Work-experience editor built on ResumeEditBaseActivity. initData takes the current entry for
 * flag 3 or stores a fresh one, then shows its dates, company, position and duty. save() writes
 * the fields back, and delete() drops an entry that was created here.
 */
package com.priralio.resume.v2;

import com.priralio.entity.WorkExperience;
import com.priralio.model.ResumeInstance;
import com.priralio.resume.R;

import java.sql.SQLException;

/**
 * Edits one work entry: start and end year/month, company, position and duty. flag 3 loads the
 * current entry; otherwise a new one is created.
 */
public class WorkExperienceEditActivity extends ResumeEditBaseActivity {
	private WorkExperience we;

	@Override
	protected void initData() {
		if (flag == 3) {
			we = ResumeInstance.getInstance().currentWorkExperience();
		} else {
			try {
				// The new entry is stored before editing starts, so the base class deletes it if
				// the user backs out.
				we = ResumeInstance.getInstance().newWorkExperience();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		startYear.setValue(we.getStart().getYear());
		startMonth.setValue(we.getStart().getMonth());
		endYear.setValue(we.getEnd().getYear());
		endMonth.setValue(we.getEnd().getMonth());
		edit1.setText(we.getCompanyName());
		edit2.setText(we.getPosition());
		edit3.setText(we.getDuty());
	}

	@Override
	protected int contentView() {
		return R.layout.work_experience_edit_item2;
	}

	@Override
	protected boolean save() {
		try {
			// Every date part has its own try, so a field that isn't a number, such as an empty
			// one, leaves just that part unchanged. An end month of "" keeps the stored end month
			// while the other parts update.
			we.getStart().setYear(Integer.parseInt(startYear.getValue()));
		} catch (NumberFormatException e) {

		}
		try {
			we.getStart().setMonth(Integer.parseInt(startMonth.getValue()));
		} catch (NumberFormatException e) {

		}
		try {
			we.getEnd().setYear(Integer.parseInt(endYear.getValue()));
		} catch (NumberFormatException e) {

		}
		try {
			we.getEnd().setMonth(Integer.parseInt(endMonth.getValue()));
		} catch (NumberFormatException e) {

		}
		we.setCompanyName(edit1.getText().toString());
		we.setPosition(edit2.getText().toString());
		we.setDuty(edit3.getText().toString());
		try {
			// Dates and text are written together by this update; a failure is printed and the
			// screen still closes, since save() returns true.
			we.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected void delete() {
		try {
			we.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getTopBarTitle() {
		return flag == 3 ? "编辑工作经验" : "新工作经验";
	}
}
