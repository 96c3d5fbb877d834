/*
 * Shows the saved resumes as a list and serves as the app's home screen. Resumes are loaded from
 * the ORMLite database in an AsyncTask and fed into ResumeItemAdapter2. Tapping a row or its
 * operator button stores that resume in selectedResume and opens a bottom menu, whose item
 * position chooses preview, edit, delete, export or mail. The download popup starts a login
 * activity, and its RESULT_OK reply carries credentials to a web-resume downloader, whose
 * callbacks update the loading dialog and reload the list. A persisted export counter gates
 * exports behind a rating prompt, and Otto events trigger reloads and dialogs.
 */
package com.priralio.resume;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.j256.ormlite.dao.Dao;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.priralio.adapter.OperatorItemAdapter;
import com.priralio.adapter.ResumeItemAdapter2;
import com.priralio.entity.AbilityEntity;
import com.priralio.entity.AwardsExperience;
import com.priralio.entity.EducationExperience;
import com.priralio.entity.LoginType;
import com.priralio.entity.ProjectExperience;
import com.priralio.entity.Resume;
import com.priralio.entity.WorkExperience;
import com.priralio.event.CancelWaitingEvent;
import com.priralio.event.RefreshEvent;
import com.priralio.event.ToastEvent;
import com.priralio.event.WaitingEvent;
import com.priralio.fragment.OptionalDialogFragment;
import com.priralio.model.ExportResume;
import com.priralio.model.ImgTxtResource;
import com.priralio.model.ResumeInstance;
import com.priralio.presentation.MainPresentation;
import com.priralio.util.Commons;
import com.priralio.util.StatisticUtil;
import com.priralio.util.ThreadUtil;
import com.priralio.util.Times;
import com.priralio.view.MainOperatorPopupWindow;
import com.priralio.webresume.BaseDownloadWebResume;
import com.priralio.webresume.Download51jobResume;
import com.priralio.webresume.DownloadZhilianResume;
import com.priralio.webresume.IDownloadWebResume;

import java.sql.SQLException;
import java.util.List;

public class MainActivity2 extends BaseActivity implements OnClickListener {

	private ListView listView;
	private ImageView addView;
	private ImageView downloadView;
	private ImageView moreView;
	private TextView noDataView;
	private View main;
	private ResumeItemAdapter2 riAdapter;
	private MainOperatorPopupWindow menuWindow;
	private PopupWindow popWindow;
	private PopupWindow moreWindow;

	private BaseDownloadWebResume downloadWebResume;
	/**
	 * Time in milliseconds of the last Back press that showed the exit toast; it starts at 0, so
	 * the first press never counts as a double press.
	 */
	private long first;
	private MainPresentation presentation;

	/**
	 * Persisted counter under the key "export_times" that decides when an export is replaced by
	 * the rating prompt.
	 */
	private Times exportTimes;

	/**
	 * Resume the operator menu acts on; both the row click and the operator button set it before
	 * showing the menu, so every menu branch reads the row last chosen.
	 */
	private Resume selectedResume;
	FeedbackAgent agent;
	private OperatorItemAdapter oiAdapter;

	/**
	 * Request code passed to the login activity and matched in onActivityResult to start the
	 * download.
	 */
	private static final int LOGIN_RESUME_WEB = 0;
	private View popView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout2);

		downloadView = (ImageView) findViewById(R.id.download);
		addView = (ImageView) findViewById(R.id.add);
		moreView = (ImageView) findViewById(R.id.more);
		main = findViewById(R.id.main);

		listView = (ListView) findViewById(R.id.list);

		noDataView = (TextView) findViewById(R.id.no_data_tip);
		listView.setSelected(true);

		presentation = new MainPresentation(this);

		exportTimes = new Times(this, "export_times");
		// A negative stored value is treated as not yet set, so the counter is seeded with 24 only
		// once rather than on every launch.
		if (exportTimes.currentValue() < 0) {
			exportTimes.initTimes(24);
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		// The download popup's two entries, qianchen and zhilian, route back to onClick, which
		// hands their ids to down(int).
		popView = inflater.inflate(R.layout.download_selector, null);
		popWindow = new PopupWindow(this);
		popWindow.setContentView(popView);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.azure)));
		popWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popWindow.setFocusable(true);
		popView.findViewById(R.id.qianchen).setOnClickListener(this);
		popView.findViewById(R.id.zhilian).setOnClickListener(this);

		menuWindow = new MainOperatorPopupWindow(this);
		oiAdapter = new OperatorItemAdapter(this);
		menuWindow.setAdapter(oiAdapter);
		menuWindow.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
				menuWindow.dismiss();
				// Positions follow the order in which initData adds the menu items: 0 preview, 1
				// edit, 2 delete, 3 export word, 4 mail; reordering initData changes which action
				// each item runs.
				switch (position) {
				case 0:
					preview(selectedResume);
					break;
				case 1:
					ResumeInstance.newInstance(MainActivity2.this).setResume(selectedResume);
					Intent intent = new Intent(MainActivity2.this, ResumeEditActivity2.class);
					intent.putExtra("flag", "EDIT");
					startActivity(intent);
					break;
				case 2:
					new SweetAlertDialog(MainActivity2.this, SweetAlertDialog.WARNING_TYPE)
							.setTitleText("你确定要删除吗?")
							.setCancelText("取消")
							.setConfirmText("确定")
							.showCancelButton(true)
							.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(final SweetAlertDialog sDialog) {
									sDialog.dismiss();
								}
							})
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(final SweetAlertDialog sDialog) {
									delete(selectedResume);
									sDialog.dismiss();
								}
							})
							.show();
					break;
				case 3:
					// Draft resumes cannot be exported; the tip dialog is shown and the counter is
					// left untouched.
					if (selectedResume.isDraft()) {
						showConfimDialog(getString(R.string.tip1));
						return;
					}
					// Each export uses up one count; at zero the user is asked for a rating
					exportTimes.decrease();
					if (exportTimes.currentValue() <= 0) {
						showOptionalDialog("亲,您的好评就是我们的动力!", "五星好评", R.drawable.left_btn_back2, "下次再说",
								new OptionalDialogFragment.OptionalDialogListener() {
									@Override
									public void onRightClick() {
										haoPing();
									}

									@Override
									public void onLeftClick() {
										// Choosing "later" resets the counter through
										// initTimesAwait(6) and re-enters this handler with the
										// same position, so the export branch runs again against
										// the new count.
										exportTimes.initTimesAwait(6);
										onItemClick(parent, v, position, id);
									}
								});
						return;
					}
					// The chosen resume is handed to SelectModelActivity through the static
					// ExportResume.resume field rather than through the intent.
					ExportResume.resume = selectedResume;
					Intent intent2 = new Intent(MainActivity2.this,
							SelectModelActivity.class);
					startActivity(intent2);
					break;
				case 4:
					presentation.startInputAddress(selectedResume);
					break;
				default:
					break;
				}

			}
		});

		moreWindow = new PopupWindow(this);
		View moreRoot = inflater.inflate(R.layout.more_menu, null);
		moreWindow.setContentView(moreRoot);
		moreWindow.setOutsideTouchable(true);
		moreWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.azure)));
		moreWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		moreWindow.setFocusable(true);
		moreRoot.findViewById(R.id.feedback).setOnClickListener(this);
		moreRoot.findViewById(R.id.check_update).setOnClickListener(this);
		moreRoot.findViewById(R.id.haoping).setOnClickListener(this);

		downloadView.setOnClickListener(this);
		addView.setOnClickListener(this);
		moreView.setOnClickListener(this);

		riAdapter = new ResumeItemAdapter2(this, new ResumeItemAdapter2.EventListener() {
			@Override
			public void onOperator(final View v, final Resume resume,
					final int position) {
				selectedResume = resume;
				startBlink(v);
				// The operator button blinks and opens the same menu as a row tap, anchored at the
				// bottom centre of the root view.
				menuWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		listView.setAdapter(riAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position,
					final long id) {
				// The resume is read back from the adapter by its list position.
				selectedResume = riAdapter.getItem(position);
				menuWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		// Whenever the adapter reports a change, the empty-list tip is shown only while the
		// adapter holds no resumes.
		riAdapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				if (riAdapter.isEmpty()) {
					noDataView.setVisibility(View.VISIBLE);
				} else {
					noDataView.setVisibility(View.GONE);
				}
			};
		});

		agent = new FeedbackAgent(this);
		// initData must run before the menu is first shown so that the menu has its five items;
		// refreshData then fills the resume list in the background.
		agent.sync();
		initData();
		refreshData();
		UmengUpdateAgent.update(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Another screen sets Commons.isResumeSaved after a save; the flag is cleared here so the
		// list reloads once per save, not on every resume.
		if (Commons.isResumeSaved) {
			refreshData();
			Commons.isResumeSaved = false;
		}
	}

	/**
	 * Builds the operator menu items; their order is the position mapping used by the menu's click
	 * handler.
	 */
	private void initData() {
		oiAdapter.add(new ImgTxtResource(R.drawable.preview, "预览"));
		oiAdapter.add(new ImgTxtResource(R.drawable.edit, "编辑"));
		oiAdapter.add(new ImgTxtResource(R.drawable.delete, "删除"));
		oiAdapter.add(new ImgTxtResource(R.drawable.export_word, "导出word"));
		oiAdapter.add(new ImgTxtResource(R.drawable.export_email, "邮件简历"));
		oiAdapter.notifyDataSetChanged();
	}

	private void preview(final Resume resume) {
		Intent intent = new Intent(this, PreviewActivity.class);
		intent.putExtra("id", resume.getId());
		startActivity(intent);
	}

	private void refreshData() {
		new AsyncTask<Void, Void, List<Resume>>() {
			@Override
			protected void onPreExecute() {
				showLoading();
			}

			@Override
			protected List<Resume> doInBackground(final Void... params) {
				// The list stays null when the query throws, which onPostExecute treats as no
				// update.
				List<Resume> list = null;
				try {
					Dao<Resume, Long> dao = MyApplication.dbHepler.getDao(Resume.class);
					list = dao.queryForAll();
				} catch (SQLException e) {
					StatisticUtil.log("获取所有简历失败:" + e.getMessage());
					e.printStackTrace();
				}
				return list;
			}

			@Override
			protected void onPostExecute(final List<Resume> result) {
				cancelLoading();
				// On a failed query the adapter keeps its current rows; on success it is cleared
				// and refilled, so a reload never duplicates entries.
				if (null != result) {
					StatisticUtil.log("简历数量:" + result.size());
					riAdapter.clear();
					riAdapter.addAll(result);
					riAdapter.notifyDataSetChanged();
				}
			}
		}.execute();
	}

	@Subscribe
	public void refresh(final RefreshEvent event) {
		refreshData();
	}

	private void delete(final Resume resume) {
		StatisticUtil.log("点击删除简历:" + resume.getName());
		// The row leaves the list at once, and the database rows are removed afterwards on a
		// separate thread.
		riAdapter.remove(resume);
		new Thread(new Runnable() {
			public void run() {
				try {
					// Work, project, award, education and ability rows are found by the resume's
					// user id under the column "user_id" and deleted first, then the user and then
					// the resume itself; an SQLException stops the remaining deletes and is only
					// printed.
					Dao<WorkExperience, Long> wDao = MyApplication.dbHepler
							.getDao(WorkExperience.class);
					List<WorkExperience> wList = wDao.queryForEq("user_id",
							resume.getUser().getId());
					for (WorkExperience w : wList) {
						w.delete();
					}

					Dao<ProjectExperience, Long> pDao = MyApplication.dbHepler
							.getDao(ProjectExperience.class);
					List<ProjectExperience> pList = pDao.queryForEq("user_id",
							resume.getUser().getId());
					for (ProjectExperience p : pList) {
						p.delete();
					}

					Dao<AwardsExperience, Long> aDao = MyApplication.dbHepler
							.getDao(AwardsExperience.class);
					List<AwardsExperience> aList = aDao.queryForEq("user_id",
							resume.getUser().getId());
					for (AwardsExperience a : aList) {
						a.delete();
					}

					Dao<EducationExperience, Long> lDao = MyApplication.dbHepler
							.getDao(EducationExperience.class);
					List<EducationExperience> lList = lDao.queryForEq("user_id",
							resume.getUser().getId());
					for (EducationExperience l : lList) {
						l.delete();
					}

					Dao<AbilityEntity, Long> sDao = MyApplication.dbHepler
							.getDao(AbilityEntity.class);
					for (AbilityEntity s : sDao.queryForEq("user_id",
							resume.getUser().getId())) {
						s.delete();
					}

					resume.getUser().delete();
					resume.delete();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}).start();
		riAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(final View view) {
		// Every clickable view blinks first; the switch then dispatches on the view id, and ids
		// not listed do nothing more.
		startBlink(view);
		switch (view.getId()) {
		case R.id.qianchen:
		case R.id.zhilian:
			down(view.getId());
			break;
		case R.id.feedback:
			agent.startFeedbackActivity();
			moreWindow.dismiss();
			break;
		case R.id.more:
			moreWindow.showAsDropDown(moreView);
			break;
		case R.id.download:
			popWindow.showAsDropDown(downloadView, 0, 12);
			break;
		case R.id.add:
			// The new resume and user entity are created on a worker thread.
			// ResumeInstance.newInstance is called before getInstance so that the shared instance
			// exists, and any exception is reported as a false "result" in the returned Bundle.
			ThreadUtil.runOnNewThread(new ThreadUtil.Task() {
				@Override
				public Bundle task() {
					Bundle result = new Bundle();
					ResumeInstance.newInstance(MainActivity2.this);
					try {
						ResumeInstance.getInstance().newResume(Resume.Language.CHINESE);
						ResumeInstance.getInstance().newUserEntity();
						result.putBoolean("result", true);
					} catch (Exception e) {
						e.printStackTrace();
						result.putBoolean("result", false);
					}
					return result;
				}
			}, new ThreadUtil.Listener() {
				@Override
				public void onEnd(final Bundle result) {
					// The listener may be called off the UI thread, so starting the edit screen or
					// showing the failure dialog is posted with runOnUiThread.
					final Boolean res = result.getBoolean("result");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (res) {
								Intent intent = new Intent(MainActivity2.this,ResumeEditActivity2.class);
								intent.putExtra("flag", "NEW");
								startActivity(intent);
							} else {
								showConfimDialog("新建简历失败");
							}
						}
					});
				}
			});
			break;
		case R.id.check_update:
			UmengUpdateAgent.forceUpdate(this);
			moreWindow.dismiss();
			break;
		case R.id.haoping:
			haoPing();
			moreWindow.dismiss();
			break;
		}
	}

	private void haoPing() {
		// Opens the store search for this package. The export counter is reset to 80 before the
		// store is opened; if no app handles the market URI, a thank-you dialog is shown instead.
		Uri marketUri = Uri.parse("market://search?q=pname:com.priralio.resume");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(marketUri);
		exportTimes.initTimes(80);
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		} else {
			showConfimDialog("感谢您的支持!");
		}
	}

	/**
	 * Picks the downloader that matches the tapped entry, logs an analytics event and opens the
	 * login screen; any other id only closes the popup.
	 */
	private void down(final int id) {
		if (id == R.id.qianchen) {
			downloadWebResume = new Download51jobResume(this);
			MobclickAgent.onEvent(this, "qiancheng");
			Intent intent = com.priralio.resume.v2.LoginWebActivity.createIntent(MainActivity2.this,LoginType.QIANCHEN);
			startActivityForResult(intent, LOGIN_RESUME_WEB);
		} else if (id == R.id.zhilian) {
			downloadWebResume = new DownloadZhilianResume(this);
			MobclickAgent.onEvent(this, "zhilian");
			Intent intent = com.priralio.resume.v2.LoginWebActivity.createIntent(MainActivity2.this,LoginType.ZHILIAN);
			startActivityForResult(intent, LOGIN_RESUME_WEB);
		}
		popWindow.dismiss();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean isHandle = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Two Back presses within 2000 ms close every tracked activity; for example, presses
			// at 10000 and 11500 ms are 1500 ms apart and exit, while a gap of 2500 ms only shows
			// the toast again.
			if (System.currentTimeMillis() - first < 2000) {
				MyApplication.getInstance().clearActivities();
			} else {
				first = System.currentTimeMillis();
				Toast.makeText(this, "再按一次,退出应用", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			isHandle = super.onKeyDown(keyCode, event);
			break;
		}
		return isHandle;
	}

	/**
	 * Runs after a successful login, using the downloader chosen in down(int); its listener
	 * callbacks can come off the UI thread, so each one posts its UI work with runOnUiThread.
	 */
	private void down(final String username, final String password) {
		showLoading("正在登陆...");
		StatisticUtil.log("开始下载简历");
		downloadWebResume.setDownloadListener(new IDownloadWebResume.DownloadListener() {
			// Total count reported by onGetNum; progress text shows it as "n/_num", for example
			// 2/3 when the second of three resumes is downloading.
			private int _num;

			public void progress(final int n) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setLoadingText("正在下载第(" + n + "/" + _num + ")份简历");
					}
				});
			}

			public void onSuccess() {
				StatisticUtil.log("简历下载成功");
				MobclickAgent.onEvent(MainActivity2.this, "resuemDownSuccess");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshData();
						// After a successful download the list is reloaded, the view jumps to the
						// last row, and the dialog reports how many resumes were downloaded.
						listView.setSelection(riAdapter.getCount() - 1);
						cancelLoading();
						showConfimDialog(_num + "份简历已经成功下载");
					}
				});
			}

			public void onGetNum(final int num) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setLoadingText("检测到有" + num + "份简历");
						_num = num;
					}
				});
			}

			public void onFail(final String msg) {
				StatisticUtil.log("简历下载失败-原因:" + msg);
				System.err.println(msg);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cancelLoading();
						showConfimDialog(msg);
					}
				});
			}
		});
		downloadWebResume.download(username, password, null);
	}

	protected void onActivityResult(final int requestCode,final int resultCode, final Intent data) {
		// Only a RESULT_OK reply is handled; the login activity must put "username" and "password"
		// extras into the returned intent.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case LOGIN_RESUME_WEB:
				down(data.getStringExtra("username"),data.getStringExtra("password"));
				break;
			}
		}
	};

	@Override
	@Subscribe
	public void toast(final ToastEvent event) {
		super.toast(event);
	}

	@Override
	@Subscribe
	public void showWaitingEventDialog(final WaitingEvent event) {
		super.showWaitingEventDialog(event);
	}

	@Override
	@Subscribe
	public void cancelWaitingEventDialog(final CancelWaitingEvent event) {
		super.cancelWaitingEventDialog(event);
	}
}
