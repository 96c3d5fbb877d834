/*
 * Both callbacks receive the tapped View and return nothing.
 */
package com.priralio.inter;

import android.view.View;

//顶栏按钮回调：返回与新建经历
public interface IExperienceTop {
	public void back(View v);
	public void newExperience(View v);
}
