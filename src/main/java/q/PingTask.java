package q;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bmob.utils.BmobLog;

import config.PreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import model.ClientInfo;
import model.PingConfig;
import model.PingResult;

import net.ClientChannel;

import p.RequestManager;

import shell.ShellUtils;

import storage.DataStore;

import util.CommandUtils;

/**
 * Runs ping probes against one host, one probe per loop pass, and stores each result in DataStore
 * under the task's start time. After every probe it also persists the remaining count, so a
 * stopped task can be rebuilt through the recovery constructor. Between probes it sleeps for
 * pingInterval milliseconds. Once the upload interval has passed, or after the last probe, it
 * sends every stored result over an open channel through RequestManager.sendPing, with a
 * PingTaskCallback that clears them on success. A task rebuilt by the recovery constructor has no
 * channel, so that run stores results without sending them.
 */
public final class PingTask extends Task {
	private String targetIp;
	private boolean finished = false;
	/**
	 * Set by any exception in run; after that, a later call to run returns at once.
	 */
	private boolean failed = false;
	private ClientChannel channel;
	private long lastReportTime;
	/**
	 * Set after each sleep and reset to 0 after each report, so needPing measures from the last
	 * report.
	 */
	private long endTime;
	/**
	 * Package-visible so that PingTaskCallback can read it; it counts the probes still to run.
	 */
	int count;

	/** recovery task **/
	public PingTask(Context context, long startTime, int retryCount, int count,
			PingConfig config) {
		super(context, startTime, retryCount, config);
		this.count = count;
		PreferencesHelper sp = new PreferencesHelper(context);
		// The host comes from the "network_ip" preference, and an empty value makes run return
		// without probing.
		this.targetIp = sp.getValue("network_ip", "");
	}

	/** ping task **/
	public PingTask(Context context, ClientChannel channel, PingConfig config, String targetIp) {
		super(context, config);
		this.channel = channel;
		count = CommandUtils.getPingCount(config.getPingInterval(), config.getDetectInterval());
		this.targetIp = targetIp;
	}

	@Override
	public final void run() {
		super.run();
		try {
			// A null targetIp throws here, and the outer catch then marks the task failed.
			if (failed || targetIp.equals("")) {
				BmobLog.i("PingTask-->外网ip为空");
				return;
			}
			if (!isHostAddress(targetIp)) {
				BmobLog.i("PingTask-->外网ip格式错误");
				return;
			}
			lastReportTime = System.currentTimeMillis();
			while (count > 0) {
				long testTime = System.currentTimeMillis();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String startDate = sdf.format(new Date(testTime));
				String cmd = "ping -c 1 " + targetIp;
				// Runs a single probe per pass, so the loop runs count times.
				Map<String, String> info = ShellUtils.execute(new String[] { cmd });
				ClientInfo clientInfo = getClientInfo(context, targetIp);
				String msg = info.get("msg");
				// A missing or non-numeric field makes the parse throw, which ends the loop and
				// sets failed.
				int status = Integer.parseInt(info.get("status"));
				long datasize = Long.parseLong(info.get("datasize"));
				int responsetime = Integer.parseInt(info.get("responsetime"));
				long probeEndTime = System.currentTimeMillis();
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String endDate = sdf2.format(new Date(probeEndTime));
				PingResult result = new PingResult(clientInfo, startDate, endDate, msg,
						status, responsetime, datasize);
				DataStore.getInstance(context).savePingResult(getStartTime(), result);
				count--;
				DataStore.getInstance(context).updateCount(getStartTime(), count);
				// 最后一次探测结束，设置探测状态为完成
				if (count == 0) {
					DataStore.getInstance(context).updateState(getStartTime(), 1);
				}
				try {
					// An interrupt is only printed; the loop goes on with the next step.
					Thread.sleep(config.getPingInterval());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				endTime = System.currentTimeMillis();
				// 传送数据到服务器. The last probe's results go out even before the upload interval
				// has passed.
				if (needPing() || count == 0) {
					if (channel != null && channel.isOpen()) {
						List<PingResult> data = DataStore.getInstance(context).getPingResults(
								getStartTime());
						DataStore.getInstance(context).markSending(getStartTime(), data);
						RequestManager.getInstance(context).sendPing(channel,
								config, data, new PingTaskCallback(this));
					}
					// The report window moves on even when the channel is closed, so those results
					// wait in the store for the next report.
					lastReportTime = endTime;
					endTime = 0;
				}
			}
		} catch (Exception e) {
			failed = true;
			BmobLog.i("PingTask--->执行异常:"+e.getMessage());
			return;
		}
	}

	/**
	 * 获取客户端信息
	 * 
	 * @param network_IP
	 * @return
	 */
	private ClientInfo getClientInfo(Context context, String network_IP) {
		ClientInfo info = new ClientInfo();
		ConnectivityManager manage = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		String status = "";
		NetworkInfo netWorkInfo = manage.getActiveNetworkInfo();
		if (netWorkInfo != null) {
			if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				status = netWorkInfo.getSubtypeName();
			} else if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				status = "WIFI";
			}
		}
		String androidOS = android.os.Build.VERSION.RELEASE;
		String model = android.os.Build.MODEL;
		info.setNetworkType(status);
		info.setModel(model);
		info.setOsVersion(androidOS);
		String ip = CommandUtils.getIpAddress(true);
		// Falls back to the target host when no local address is found.
		if (ip == null || ip.equals("")) {
			ip = network_IP;
		}
		info.setIp(ip);
		info.setClientType(Short.parseShort("0"));
		return info;
	}

	private boolean needPing() {
		// The upload interval is in seconds. With 60, this returns true once more than 60000 ms
		// separate the last report from the end of the current probe.
		if ((endTime - lastReportTime) > (config.getUploadInterval() * 1000L)) {
			return true;
		}

		return false;
	}

	/**
	 * 判断是否为IP地址或主机名（只含字母、数字、'.'、'-'、':'、'%'）
	 */
	private static boolean isHostAddress(String host) {
		// A leading '-' is rejected because ping would read it as an option. Allowing only these
		// characters keeps the value a single argument, so "fe80::1%wlan0" passes while "a b" and
		// "-f" fail.
		if (host == null || host.length() == 0 || host.charAt(0) == '-') {
			return false;
		}
		for (int i = 0; i < host.length(); i++) {
			char c = host.charAt(i);
			boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '.' || c == '-'
					|| c == ':' || c == '%';
			if (!ok) {
				return false;
			}
		}
		return true;
	}
}
