package com.priralio.resume;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * What the tests do as a user does: wait for the screen, tap rows, menus and popups.
 */
public final class Ui {

	/**
	 * Runs the main looper until the condition holds, while background work goes on.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * The main screen, once its list is loaded.
	 */
	public static MainActivity2 main() throws Exception {
		final MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list(main).getCount() > 0;
			}
		});
		return main;
	}

	public static AdapterView<?> list(MainActivity2 main) {
		return (AdapterView<?>) main.findViewById(R.id.list);
	}

	public static void tapItem(AdapterView<?> view, int position) {
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Taps a resume in the main list, then an item of the menu that pops up.
	 */
	public static void menu(MainActivity2 main, int row, int item) {
		tapItem(list(main), row);
		tapItem((AdapterView<?>) popup().findViewById(R.id.operator_grid), item);
	}

	public static View popup() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window.getContentView();
	}

	public static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The activity that the given one started last, built and shown.
	 */
	public static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			fail("did not start " + type.getSimpleName() + ": " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * The title of the dialog on top, and its confirm or cancel button.
	 */
	public static String dialogTitle() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(
				cn.pedant.SweetAlert.R.id.title_text)).getText().toString();
	}

	public static void dialogButton(boolean confirm) {
		tap(ShadowDialog.getLatestDialog().findViewById(confirm ? cn.pedant.SweetAlert.R.id.confirm_button
				: cn.pedant.SweetAlert.R.id.cancel_button));
	}
}
