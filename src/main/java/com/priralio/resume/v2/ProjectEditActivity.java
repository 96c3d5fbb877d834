/*
 * Project editor built on ResumeEditBaseActivity. initData picks the current entry or stores a new
 * one, then fills the date fields, edit1 and edit2. save() copies them back, and delete() removes
 * a new entry when the user backs out.
 */
package com.priralio.resume.v2;

import com.priralio.entity.ProjectExperience;
import com.priralio.model.ResumeInstance;
import com.priralio.resume.R;

import java.sql.SQLException;

/**
 * Edits one project entry: start and end year/month, name and detail. flag 3 loads the
 * current entry; otherwise a new one is created.
 */
public class ProjectEditActivity extends ResumeEditBaseActivity {
	private ProjectExperience pe;

	@Override
	protected void initData() {
		if (flag == 3) {
			pe = ResumeInstance.getInstance().currentProjectExperience();
		} else {
			// The new entry is stored now, which is why backing out must delete it.
			try {
				pe = ResumeInstance.getInstance().newProjectExperience();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		startYear.setValue(pe.getStart().getYear());
		startMonth.setValue(pe.getStart().getMonth());
		endYear.setValue(pe.getEnd().getYear());
		endMonth.setValue(pe.getEnd().getMonth());
		edit1.setText(pe.getName());
		edit2.setText(pe.getDetail());
	}

	@Override
	protected int contentView() {
		return R.layout.project_experience_edit_item2;
	}

	@Override
	protected boolean save() {
		// Each date part is parsed on its own, so a field that isn't a number, such as an empty
		// one, keeps the stored value without stopping the rest. With start month "" and end year
		// "2014", only the end year changes.
		try {
			pe.getStart().setYear(Integer.parseInt(startYear.getValue()));
		} catch (NumberFormatException e) {

		}
		try {
			pe.getStart().setMonth(Integer.parseInt(startMonth.getValue()));
		} catch (NumberFormatException e) {

		}
		try {
			pe.getEnd().setYear(Integer.parseInt(endYear.getValue()));
		} catch (NumberFormatException e) {

		}
		try {
			pe.getEnd().setMonth(Integer.parseInt(endMonth.getValue()));
		} catch (NumberFormatException e) {

		}
		pe.setName(edit1.getText().toString());
		pe.setDetail(edit2.getText().toString());
		try {
			// A failed update is only printed; save() still returns true, so the screen closes
			// either way.
			pe.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected void delete() {
		try {
			pe.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getTopBarTitle() {
		return flag == 3 ? "编辑项目经验" : "新项目经验";
	}
}
