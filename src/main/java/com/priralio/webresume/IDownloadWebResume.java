/*
 * Contract for importing resumes from a web account: start a download with credentials and an
 * optional captcha code, fetch the captcha image, and report count, progress, success or failure.
 */
package com.priralio.webresume;

public interface IDownloadWebResume {
    public void download(String name, String pass, String checkCode);

    public void setDownloadListener(DownloadListener listener);

    public void getCheckImg() throws Exception;

    public static interface DownloadListener {
        public void onFail(String msg);

        public void onGetNum(int num);

        public void progress(int seq);

        public void onSuccess();
    }
}
