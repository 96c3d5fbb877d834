/*
 * Front screen whose four handlers each take a View, the shape of a layout click handler. Each one
 * opens an activity, except downResume, which shows the site-choice dialog that leads to onSelect.
 */
package com.priralio.resume;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.priralio.entity.LoginType;
import com.priralio.fragment.SelectWebDialogFragment;
import com.priralio.resume.v2.LoginWebActivity;
import com.priralio.util.ResumeUtil;
import com.priralio.webresume.DownloadZhilianResume;
import com.priralio.webresume.IDownloadWebResume;

/**
 * 首页: a new resume, the resume manager, a download from a job site and the collected job-fair
 * pages.
 */
public class HomeActivity extends BaseActivity implements
		SelectWebDialogFragment.OnSelectWebListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
	}

	public void newResume(View v) {
		// A new draft must exist before the editor opens, because the editor works on the current
		// resume.
		ResumeUtil.newResume(this);
		startActivity(new Intent(this, NewOrEditResumeActivity.class));
	}

	public void manageResume(View v) {
		startActivity(new Intent(this, ResumeManagerActivity.class));
	}

	public void downResume(View v) {
		SelectWebDialogFragment.getInstance().show(getFragmentManager(), "");
	}

	public void recoverJob(View v) {
		startActivity(new Intent(this, CollectionWebActivity.class));
	}

	@Override
	public void onSelect(IDownloadWebResume downloader, String name) {
		// A Zhilian downloader maps to the ZHILIAN login and any other downloader to QIANCHEN; the
		// name is not used.
		startActivity(LoginWebActivity.createIntent(this,
				downloader instanceof DownloadZhilianResume ? LoginType.ZHILIAN
						: LoginType.QIANCHEN));
	}
}
