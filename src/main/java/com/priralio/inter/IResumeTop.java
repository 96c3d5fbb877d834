/*
 * Two top-button callbacks; only the right one may throw SQLException.
 */
package com.priralio.inter;

import android.view.View;

import java.sql.SQLException;

public interface IResumeTop {

	public void leftBtnClick(View v);
	public void rightBtnClick(View v) throws SQLException;
}
