/*
 * Base for resume importers. download checks for an active network, then runs the subclass's
 * downInThread on a new background thread. Results are reported through a listener that defaults
 * to callbacks that do nothing, so the listener is never null unless a caller sets it so. downHead
 * is a shared helper: it saves an image from a URL into the app's external pictures folder with
 * the subclass's HTTP client and returns the saved path.
 */
package com.priralio.webresume;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 每个下载网络简历的基类
 *
 */
public abstract class BaseDownloadWebResume implements IDownloadWebResume {

	protected Context context;

	/**
	 * 监听器，默认空函数，避免经常空判断
	 */
	protected DownloadListener listener = new DownloadListener(){

		@Override
		public void progress(int progress) {
			
		}

		@Override
		public void onFail(String message) {
			
		}

		@Override
		public void onSuccess() {
			
		}

		@Override
		public void onGetNum(int num) {
			
		}
		
	};

	public BaseDownloadWebResume(Context context){
		this.context=context;
	}
	
	@Override
	public void setDownloadListener(DownloadListener listener) {
		this.listener=listener;
	}

	@Override
	public void download(final String username, final String password, final String checkCode) {
		ConnectivityManager conn=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork=conn.getActiveNetworkInfo();
		// With no active network, the failure is reported on the caller's thread and no thread
		// starts.
		if(activeNetwork==null) {
			listener.onFail("没有可用的网络连接");
		}else {
			// Listener callbacks made from downInThread arrive on this worker thread, not on the
			// UI thread.
			new Thread(new Runnable(){
				@Override
				public void run() {
					downInThread(username, password, checkCode);
				}
			}).start();
		}
	}
	
	/**
	 * Runs off the UI thread. Implementations do blocking network work and report results through
	 * listener.
	 */
	public abstract void downInThread(String username,String password,String checkCode);

	/**
	 * 下载图片的函数，具体采用什么客户端由网络而定
	 */
	protected String downHead(HttpClient client,String url){
		FileOutputStream fos=null;
		String imgPath=null;
		try{
			// Files are named by the current time in milliseconds, for example 1500000000000.jpg.
			imgPath = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis()+".jpg").getAbsolutePath();
			fos = new FileOutputStream(imgPath);
			HttpGet iconGet=new HttpGet(url);
			HttpResponse iconRes=client.execute(iconGet);
			iconRes.getEntity().writeTo(fos);
			fos.close();
			return imgPath;
		}catch(Exception e){
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return null;
		}finally{
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
