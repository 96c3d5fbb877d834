/*
 * Base class for the resume-editing fragments. It holds the resume passed to init(), the hosting
 * BaseActivity captured in onAttach, and the first-creation flags, and it runs initData() on each
 * resume. Subclasses override the empty hooks initData, delete, addItem, destroy and
 * activityResultData; this class itself calls only initData.
 */
package com.priralio.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.priralio.entity.Resume;
import com.priralio.resume.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改简历页面的fragment基类
 * <p/>
 * 各fragment都继承此类<br>
 * 提供fragment在各个阶段的操作 <br>
 * fragment生命周期第一阶段 createView 可以创建各View控件<br>
 * fragment生命周期第二阶段 onResume 可以做初始数据 <br>
 */
public abstract class ResumeEditBaseFragment extends Fragment {

    /**
     * 是否是首次创建
     */
    protected boolean isFirst = true;

    /**
     * 简历
     */
    protected Resume resume;

    /**
     * 是否需要初始化
     */
    protected boolean needInit = false;

    /**
     * 基类activity
     */
    protected BaseActivity baseActivity;

    /**
     * 绑定activity的操作
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must be a BaseActivity, or this cast throws ClassCastException.
        baseActivity = (BaseActivity) activity;
    }

    /**
     * 初始化界面数据
     */
    protected void initData() {

    };

    /**
     * 初始化fragment<br>
     * 标记需要初始化并保存简历对象
     * 
     * @param resume 简历对象
     */
    public void init(Resume resume) {
        // Must be called before the fragment is created for subclasses to load stored data, since
        // they check needInit in onCreate or onCreateView.
        needInit = true;
        this.resume = resume;
    }

    /**
     * fragment生命周期第二阶段 onResume <br>
     * 可以做初始数据
     */
    @Override
    public void onResume() {
        super.onResume();
        // When not yet attached, one retry is scheduled 500 ms later on a Timer thread, which
        // hands initData back to the UI thread.
        if (getActivity() != null) {
            initData();
        } else {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            initData();
                        }
                    });
                }
            }, 500);
        }
    }

    /**
     * 删除该fragment的需要执行的动作 <br>
     * 删除fragment的时候会调用该方法
     */
    public void delete() {

    }

    /**
     * 添加到集合动作
     */
    public void addItem() {

    }

    /**
     * 销毁fragment的时候调用的方法
     */
    public void destroy() {

    }

    /**
     * 活动返回后的数据处理方法
     *
     * @param data 返回的数据意图
     */
    public void activityResultData(Intent data) {

    }
}
