/*
 * Drives the app's launch under Robolectric in one test. The splash activity starts with a
 * launcher intent, and the looper is idled until the splash finishes. Its next started intent is
 * then followed to MainActivity2. Once the list has rows, each resume name is printed and the
 * window is rendered to a PNG.
 */
package com.priralio.resume;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AdapterView;

import com.priralio.entity.Resume;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Starts the app from its launcher under Robolectric (README: the start command): waits out the
 * splash, prints what the main list shows and draws the main screen into target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Ui.next reads the splash's next started intent, so the splash must finish before that
		// intent is followed.
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		final MainActivity2 main = Ui.next(splash, MainActivity2.class);
		final AdapterView<?> list = Ui.list(main);
		// The list fills after the activity is set up, so without this wait the loop below could
		// print nothing.
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getCount() > 0;
			}
		});
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println("resume: " + ((Resume) list.getItemAtPosition(i)).getName());
		}
		View root = main.getWindow().getDecorView();
		// EXACTLY specs force the decor view to 480 by 800, so its layout matches the bitmap it is
		// drawn into below.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and the target directory must
		// already exist or this throws.
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: target/start.png");
	}
}
