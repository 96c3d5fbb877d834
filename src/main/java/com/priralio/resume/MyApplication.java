package com.priralio.resume;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priralio.db.DatabaseHelper;
import com.priralio.util.MainBus;
import com.priralio.util.OnlineParamsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds process-wide objects: the event bus, a cached thread pool, a main-thread handler and the
 * database helper. It also keeps a list of added activities until they are destroyed.
 */
public class MyApplication extends Application {
	private static MyApplication application;
	public static MainBus bus = new MainBus();
	public static ExecutorService threadExec = Executors.newCachedThreadPool();
	public static Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Null until onCreate runs.
	 */
	public static DatabaseHelper dbHepler = null;
	public static String DIANPU = "http://shop.example";
	private List<BaseActivity> activities = new ArrayList<>();
	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		dbHepler = new DatabaseHelper(getApplicationContext());
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
		ImageLoader.getInstance().init(config);
		// Replaces the default shop address with the online parameter.
		DIANPU = OnlineParamsUtil.getDianPuUrl(this);
	}
	
	public static MyApplication getInstance() {
		return application;
	}

	public void addActivity(BaseActivity activity) {
		activities.add(activity);
	}

	public void removeActivity(BaseActivity activity) {
		activities.remove(activity);
	}
	
	/**
	 * Returns the most recently added activity not yet destroyed and throws if there is none.
	 */
	public BaseActivity getTopActivity() {
		return activities.get(activities.size() - 1);
	}

	public void finishActivity(Class<?> activityClass) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).getClass().equals(activityClass)) {
				activities.get(i).finish();
			}
		}
	}

	/**
	 * A failing finish() is ignored so the rest still finish. The list itself is not emptied.
	 */
	public void clearActivities() {
		for (Activity activity : activities) {
			try {
				activity.finish();
			} catch (Exception e) {
			}
		}
	}

}
