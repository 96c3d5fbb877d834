/*
 * Runs the recipient-address step: it checks the typed address, stores it in MailResumeBundle and
 * opens template selection, while keeping an ORMLite table of EmailHistory entries. next, init,
 * delete and clear all do their work on MyApplication.threadExec. next moves the bundle write and
 * the screen start onto MyApplication.mainHandler, and init posts the stored history in an
 * InitEvent for the screen to show.
 */
package com.priralio.presentation;

import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.dao.Dao;
import com.priralio.db.DatabaseHelper;
import com.priralio.entity.EmailHistory;
import com.priralio.event.InitEvent;
import com.priralio.event.ToastEvent;
import com.priralio.mail.MailResumeBundle;
import com.priralio.resume.MyApplication;
import com.priralio.resume.v2.SelectEmailModelActivity;

import java.util.List;

public class InputEmailAddressPresentation {

	private Context context;
	private DatabaseHelper dbh;

	public InputEmailAddressPresentation(Context context) {
		this.context = context;
		dbh = MyApplication.dbHepler;
	}

	public void next(final String email) {
		MyApplication.threadExec.execute(new Runnable() {
			@Override
			public void run() {
				// The only check is that an '@' appears anywhere; an invalid address gets a toast
				// and is neither stored nor saved.
				if (!email.contains("@")) {
					MyApplication.bus.post(new ToastEvent("请输入合法邮箱地址"));
				} else {
					// The bundle write and screen start are queued to the main thread, while the
					// history row below is saved on the worker, so the next screen may open before
					// the insert ends.
					MyApplication.mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// If no bundle exists yet, this waits once for 100 ms on the main
							// thread and then carries on either way.
							if (MailResumeBundle.getInstance() == null) {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
							}
							MailResumeBundle.getInstance().emailAddress = email;
							context.startActivity(new Intent(
									context,
									SelectEmailModelActivity.class));
						}
					});
					EmailHistory eh = new EmailHistory();
					eh.setEmail(email);
					try {
						Dao<EmailHistory, Long> dao = dbh
								.getDao(EmailHistory.class);
						// Each valid submission creates a new history entry; any database error is
						// ignored.
						dao.create(eh);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	public void init() {
		MyApplication.threadExec.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Dao<EmailHistory, Long> dao = dbh
							.getDao(EmailHistory.class);
					List<EmailHistory> ehs = dao.queryForAll();
					// On a database error nothing is posted, so the screen gets no InitEvent.
					MyApplication.bus.post(new InitEvent<List<EmailHistory>>(
							ehs));
				} catch (Exception e) {
				}
			}
		});
	}

	public void delete(final EmailHistory eh) {
		MyApplication.threadExec.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Dao<EmailHistory, Long> dao = dbh
							.getDao(EmailHistory.class);
					dao.delete(eh);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void clear() {
		MyApplication.threadExec.execute(new Runnable() {

			@Override
			public void run() {
				try {
					Dao<EmailHistory, Long> dao = dbh
							.getDao(EmailHistory.class);
					List<EmailHistory> ehs = dao.queryForAll();
					// Entries are deleted one at a time from a full query.
					for (EmailHistory e : ehs) {
						dao.delete(e);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
