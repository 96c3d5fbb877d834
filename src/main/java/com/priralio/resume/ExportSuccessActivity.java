/*
 * Exports the resume held in the static ExportResume fields to a .docx file on a worker thread
 * while a loading dialog shows. On the UI thread it then either reveals the result panel with the
 * saved location, or shows the error and closes on confirm. The ACTION_VIEW intent built in
 * onCreate gets the file URI on success and is reused by the open button. The share action builds
 * its own send intent for the same file. Online parameters decide whether ads appear.
 */
package com.priralio.resume;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.waps.AppConnect;

import com.umeng.fb.FeedbackAgent;
import com.priralio.fragment.ConfimDialogFragment;
import com.priralio.model.ExportResume;
import com.priralio.util.LogUtil;
import com.priralio.util.OnlineParamsUtil;
import com.priralio.util.ResumeUtil;
import com.priralio.util.StatisticUtil;

import java.io.File;

/**
 * @类包：com.priralio.resume
 * @描述：简历导出成功
 * 
 */
public class ExportSuccessActivity extends BaseActivity {

	public static final String EXPORT_PATH = "export_path";
	/**
	 * This is copied from ExportResume.path, the export directory, and here is only used in
	 * toShare's log line.
	 */
	private String path;
	private Intent intent;
	private Button openBtn;
	private View root;
	private TextView tipView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.export_success);
		openBtn = (Button) findViewById(R.id.open_btn);
		root = findViewById(R.id.root);
		tipView = (TextView) findViewById(R.id.tip);
		path = ExportResume.path;
		intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK lets the document viewer open in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		showLoading("正在导出简历...");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The output file is ExportResume.path plus the resume name plus .docx, joined
				// with no separator, so the path must already end with one. The callbacks wrap
				// their UI work in runOnUiThread because they may run on this worker thread.
				ResumeUtil.exportResume(ExportSuccessActivity.this, MyApplication.dbHepler, ExportResume.resume, ExportResume.tempName, ExportResume.path+ExportResume.resume.getName() + ".docx", new ResumeUtil.ExportResumeListener() {
					
					@Override
					public void onSuccess(final String path) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								cancelLoading();
								Uri uri = Uri.fromFile(new File(path));
								intent.setDataAndType(uri, "application/msword");
								// resolveActivity returns null when no installed app handles Word
								// documents. The open button is then hidden, since startActivity
								// would throw ActivityNotFoundException.
								ComponentName cn = intent.resolveActivity(getPackageManager());
								if(cn == null){
									openBtn.setVisibility(View.GONE);
								}
								String path = ExportResume.path+ExportResume.resume.getName() + ".docx";
								// For display, the external storage root is replaced with the
								// label 内部存储. For example, <root>/<dir>/a.docx becomes
								// 内部存储/<dir>/a.docx.
								path = path.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "内部存储");
								tipView.setText("简历保存在:"+path);
								root.setVisibility(View.VISIBLE);
							}
						});
						
					}
					
					@Override
					public void onFail(final String error) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								cancelLoading();
								// Confirming the error closes this screen, because there is no
								// file to open or share.
								showConfimDialog(error, new ConfimDialogFragment.OnConfimListener() {
									
									@Override
									public void onConfim() {
										finish();
									}
								});
								
							}
						});
						
					}
				});
			}
		}).start();
		
		if(OnlineParamsUtil.showAds(this)){
			AppConnect.getInstance(this).showPopAd(this);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		StatisticUtil.log("进入简历导出成功界面");
		OnlineParamsUtil.showChapingAds(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		StatisticUtil.log("退出简历导出成功界面");
	}
	public void open(View v){
		StatisticUtil.log("点击打开简历");
		// This relies on onSuccess having set the file URI and MIME type on this intent.
		startActivity(intent);
	}
	
	public void toShare(View v){
		StatisticUtil.log("点击分享简历");
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);  
	    intent.setType("application/octet-stream");  
	    LogUtil.i("path:"+path);
	    // The same path the export wrote is rebuilt here, and the file is sent as a generic byte
	    // stream.
	    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ExportResume.path+ExportResume.resume.getName() + ".docx")));  
	    startActivity(intent);  
	}
	
	public void shangPin(View v){
		Intent intent = new Intent(
				"android.intent.action.VIEW", Uri.parse(MyApplication.DIANPU));
		startActivity(intent);
	}
	
	public void feedBack(View v){
		StatisticUtil.log("点击意见反馈");
		FeedbackAgent agent = new FeedbackAgent(this);  
		agent.startFeedbackActivity();  
	}
	
	public void back(View v){
		startBlink(v);
		// finish runs right away, so the screen closes without waiting for the blink to end.
		finish();
	}
}
