/*
 * Edits the self-evaluation text of the shared UserEntity and saves it to the database when the
 * field loses focus. The view is inflated once and cached, so later onCreateView calls return the
 * same widgets. addItem asks the hosting activity to pick a template. The chosen text comes back
 * through activityResultData, which asks before overwriting text that is not empty.
 */
package com.priralio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.priralio.entity.UserEntity;
import com.priralio.model.ResumeInstance;
import com.priralio.resume.R;

import java.sql.SQLException;

/**
 * 自我评价模块界面
 *
 */
public class SelfEvalFragment extends ResumeEditBaseFragment {

    private EditText selfEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(R.layout.self_eval, null);
            selfEdit = (EditText) root.findViewById(R.id.self_edit);
            selfEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean focus) {
                    if (!focus) {
                        save();
                    }

                }
            });
            // Stored text is loaded only after init(); otherwise the field starts empty.
            if (needInit) {
                UserEntity ue = ResumeInstance.getInstance().currentUserEntity();
                selfEdit.setText(ue.getSelfEvaluation());
            }
        }
        return root;
    }

    private View root;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement ISelectSelfModel, or this cast throws
        // ClassCastException.
        selectModel = (ISelectSelfModel) activity;
    }

    private ISelectSelfModel selectModel;

    /**
     * 添加自我评价模板
     */
    public void addItem() {
        selectModel.selectSelfModel();
    }

    private void save() {
        UserEntity ue = ResumeInstance.getInstance().currentUserEntity();
        ue.setSelfEvaluation(selfEdit.getText().toString());

        try {
            ue.update();
        } catch (SQLException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void activityResultData(Intent data) {
        // The template text arrives in the "data" extra.
        final String text = data.getStringExtra("data");
        if (selfEdit.getText().toString().length() > 0) {
            // 如果不为空则询问，否则直接替换
            baseActivity.showOptionalDialog("确定替换当前自我评价?", new OptionalDialogFragment.OptionalDialogListener() {

                @Override
                public void onRightClick() {
                    selfEdit.setText(text);
                    save();
                }

                @Override
                public void onLeftClick() {

                }
            });
        } else {
            // Saves right away, since setText alone never reaches the focus-loss save.
            selfEdit.setText(text);
            save();
        }
    }

    /**
     * 自我评价模板选择监听器
     *
     */
    public interface ISelectSelfModel {
        /**
         * 选择模板事件
         */
        public void selectSelfModel();
    }
}
