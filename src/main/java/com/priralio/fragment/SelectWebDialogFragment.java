/*
 * Lets the user pick which of two job sites to download a resume from. The grid shows one tile per
 * site. Tapping a tile builds the matching IDownloadWebResume downloader with the current
 * activity, logs an analytics event and dismisses the dialog. It then hands the downloader and
 * site name to the hosting activity, which onAttach took as the OnSelectWebListener and onDetach
 * clears.
 */
package com.priralio.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.umeng.analytics.MobclickAgent;
import com.priralio.adapter.WebResumeAdapter;
import com.priralio.model.ResumeModel;
import com.priralio.resume.R;
import com.priralio.webresume.Download51jobResume;
import com.priralio.webresume.DownloadZhilianResume;
import com.priralio.webresume.IDownloadWebResume;

import java.util.ArrayList;
import java.util.List;

public class SelectWebDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog exists by this point, so its window title can be set here.
        getDialog().getWindow().setTitle("选择下载网站");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity must implement OnSelectWebListener, or this cast throws ClassCastException.
        listener = (OnSelectWebListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.select_web, null);
        GridView gl = (GridView) v.findViewById(R.id.web_grid);
        List<ResumeModel> models = new ArrayList<>();
        WebResumeAdapter adapter = new WebResumeAdapter(getActivity().getApplicationContext(), 0, models);
        // 第一个参数为图标资源ID
        adapter.add(new ResumeModel(String.valueOf(R.drawable.zhilian), "智联招聘", ""));
        adapter.add(new ResumeModel(String.valueOf(R.drawable.qianchen), "前程无忧", ""));
        gl.setAdapter(adapter);
        gl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IDownloadWebResume down = null;
                String name = "";
                // The position must match the tile order added above; any other position passes a
                // null downloader and an empty name.
                if (position == 0) {
                    down = new DownloadZhilianResume(getActivity());
                    name = "智联招聘";
                    MobclickAgent.onEvent(getActivity(), "zhilian");
                } else if (position == 1) {
                    down = new Download51jobResume(getActivity());
                    name = "前程无忧";
                    MobclickAgent.onEvent(getActivity(), "qiancheng");
                }
                dismiss();
                listener.onSelect(down, name);
            }
        });
        return v;
    }

    private static SelectWebDialogFragment swdf = new SelectWebDialogFragment();

    public static SelectWebDialogFragment getInstance() {
        return swdf;
    }

    private OnSelectWebListener listener;

    /**
     * 网页选择监听器
     */
    public interface OnSelectWebListener {
        public void onSelect(IDownloadWebResume downloader, String name);
    }
}
