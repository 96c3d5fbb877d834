/*
 * Shows a full-screen popup holding a grid of operations over a backdrop view. Callers supply the
 * grid's adapter and item listener. The backdrop fades in when the popup is shown and fades out
 * when it is dismissed. The backdrop and grid fields are injected by xUtils from the inflated
 * layout, so they exist only once the constructor has run.
 */
package com.priralio.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priralio.resume.R;

/**
 * 主页的操作菜单
 */
public class MainOperatorPopupWindow extends PopupWindow {

	private Context context;

	@ViewInject(R.id.back)
	private View backView;

	@ViewInject(R.id.operator_grid)
	private GridView gridView;

	public MainOperatorPopupWindow(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.operator_popup,null);
		setContentView(contentView);
		setOutsideTouchable(true);
		// Alpha is zero, so the window itself draws nothing and only the layout's own views show.
		ColorDrawable transparent = new ColorDrawable(0x00FFFFFF);
		setBackgroundDrawable(transparent);
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.popwin_anim_style);
		// This must follow inflation. Until it runs, backView and gridView are null and the
		// @OnClick binding on quit is not wired.
		ViewUtils.inject(this, contentView);
	}

	public void setAdapter(ListAdapter adapter) {
		gridView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		gridView.setOnItemClickListener(listener);
	}

	/**
	 * Both the back-to-main control and the backdrop close the popup, and both go through the
	 * overridden dismiss, so the fade-out always plays.
	 */
	@OnClick(value={R.id.back_2_main, R.id.back})
	public void quit(View view) {
		dismiss();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// The fade-in is started after super.showAtLocation has put the window on screen.
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		backView.startAnimation(animation);
	}

	@Override
	public void dismiss() {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		backView.startAnimation(animation);
		super.dismiss();
	}
}
