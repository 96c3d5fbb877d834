/*
 * Base runnable holding a ping task's context, config, start time and retry count; the start time
 * is the key of the task's stored records. New tasks take the current time and start with 0
 * retries, while recovered ones take their stored values. run does nothing here.
 */
package q;

import android.content.Context;

import model.PingConfig;

public class Task implements Runnable
{

	PingConfig config;
	private long startTime;
	Context context;
	private int retryCount;

	public Task(Context context, PingConfig config)
	{
		this.context = context;
		this.startTime = System.currentTimeMillis();
		this.retryCount = 0;
		this.config = config;
	}

	public Task(Context context, long startTime, int retryCount, PingConfig config)
	{
		this.context = context;
		this.startTime = startTime;
		this.retryCount = retryCount;
		this.config = config;
	}

	/**
	 * 获取两次探测的时间间隔 单位ms
	 * 
	 * @return
	 */
	public long getIntervalMillis()
	{
		long intervalMillis = 0;
		final String detectInterval = config.getDetectInterval();
		if (detectInterval != null && !detectInterval.equals(""))
		{
			// detectInterval takes the form "unit,amount", where unit 1 counts minutes, 2 hours
			// and 3 days. For example, "2,3" gives 10800000 ms. Other units give 0, and fewer than
			// two parts or non-numeric parts throw.
			String[] mDetectInterval = detectInterval.split(",");
			int timeunit = Integer.parseInt(mDetectInterval[0]);
			int time = Integer.parseInt(mDetectInterval[1]);

			switch (timeunit)
			{
			case 1:
				intervalMillis = time * 60L * 1000;
				break;
			case 2:
				intervalMillis = time * 60L * 60 * 1000;
				break;
			case 3:
				intervalMillis = time * 60L * 60 * 24 * 1000;
				break;
			}
		}
		return intervalMillis;
	}

	public PingConfig getConfig() {
		return config;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public long getStartTime() {
		return startTime;
	}

	@Override
	public void run()
	{
	}
}
