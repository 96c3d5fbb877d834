/*
 * Collects the recipient address for sending a resume. The user types the local part, picks a
 * domain from a spinner, and can reuse, delete or clear earlier addresses shown in a history list.
 * The presentation loads the history and answers with an InitEvent that fills the list. It also
 * receives the built address on next and handles deleting and clearing stored entries. A
 * FinishEvent from the bus closes the screen.
 */
package com.priralio.resume.v2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;
import com.priralio.adapter.MyBaseAdapter;
import com.priralio.entity.EmailHistory;
import com.priralio.event.CancelWaitingEvent;
import com.priralio.event.ConfimDialogEvent;
import com.priralio.event.FinishEvent;
import com.priralio.event.InitEvent;
import com.priralio.event.ToastEvent;
import com.priralio.event.WaitingEvent;
import com.priralio.fragment.OptionalDialogFragment;
import com.priralio.presentation.InputEmailAddressPresentation;
import com.priralio.resume.BaseActivity;
import com.priralio.resume.R;

import java.util.List;

public class InputEmailAddressActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.spin)
	private Spinner spin;
	@ViewInject(R.id.edit)
	private EditText inputEdit;
	@ViewInject(R.id.list)
	private ListView listView;
	private InputEmailAddressPresentation presentation;
	private EmailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_email_address);
		ViewUtils.inject(this);
		presentation = new InputEmailAddressPresentation(this);
		// The adapter is attached before presentation.init() because the InitEvent handler writes
		// into it.
		adapter = new EmailAdapter(this, R.layout.email_history_item);
		listView.setAdapter(adapter);
		presentation.init();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EmailHistory data = adapter.getItem(position);
				// A history address is split at @. The part before it goes to the text field and
				// the part after it selects the matching spinner domain, so name@domain fills name
				// and selects domain.
				String[] s = data.getEmail().split("@");
				inputEdit.setText(s[0]);
				initSpinner(InputEmailAddressActivity.this.spin, s[1]);
			}
		});
	}

	@Override
	@OnClick({ R.id.back, R.id.next, R.id.clear })
	public void onClick(View v) {
		startBlink(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.next:
			String email = inputEdit.getText().toString();
			if (TextUtils.isEmpty(email)) {
				toast(new ToastEvent("请输入邮箱"));
				return;
			}
			// remove space and other bad format
			String newEmail = email.replace("@", "")
					.replace(" ", "").trim();

			email = newEmail + "@" + spin.getSelectedItem().toString();
			presentation.next(email);
			break;
		case R.id.clear:
			// History is cleared only after the user confirms with the right-hand button, and the
			// list is emptied locally as well as through the presentation.
			showOptionalDialog("确定删除所有历史邮箱?",
					new OptionalDialogFragment.OptionalDialogListener() {
						@Override
						public void onRightClick() {
							presentation.clear();
							adapter.clear();
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onLeftClick() {

						}
					});
			break;
		default:
			break;
		}
	}

	@Subscribe
	public void finish(FinishEvent event) {
		finish();
	}

	@Subscribe
	public void init(InitEvent<List<EmailHistory>> event) {
		adapter.clear();
		adapter.addAll(event.data);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Searches the spinner items one by one, comparing their string form. The first exact match
	 * becomes the selection, and if nothing matches the current selection stays.
	 */
	private void initSpinner(Spinner spinner, String displayStr) {
		SpinnerAdapter spinnerAapter = spinner.getAdapter();
		int k = spinnerAapter.getCount();
		for (int i = 0; i < k; i++) {
			String curStr = spinnerAapter.getItem(i).toString();
			if (curStr.equals(displayStr)) {
				spinner.setSelection(i);
				break;
			}
		}
	}

	@Override
	@Subscribe
	public void toast(ToastEvent event) {
		super.toast(event);
	}

	@Override
	@Subscribe
	public void confim(ConfimDialogEvent event) {
		super.confim(event);
	}

	@Override
	@Subscribe
	public void showWaitingEventDialog(WaitingEvent event) {
		super.showWaitingEventDialog(event);
	}

	@Override
	@Subscribe
	public void cancelWaitingEventDialog(CancelWaitingEvent event) {
		super.cancelWaitingEventDialog(event);
	}

	class EmailAdapter extends MyBaseAdapter<EmailHistory> {

		public EmailAdapter(Context context, int resource) {
			super(context, resource);
		}

		@Override
		protected void initView(final EmailHistory data) {
			setTxt2TextView(R.id.txt, data.getEmail());
			ImageView iv = (ImageView) getChildView(R.id.img);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					adapter.remove(data);
					adapter.notifyDataSetChanged();
					presentation.delete(data);
				}
			});
		}

	}

}
