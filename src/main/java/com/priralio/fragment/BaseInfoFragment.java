/*
 * Edits the resume owner's personal details and saves every change straight to the database. On
 * first creation after init() it loads the UserEntity by the resume's user id and places it in
 * ResumeInstance; every handler afterwards reads and writes that shared entity through
 * currentUserEntity() and then calls update(). Text fields save when they lose focus, and the
 * spinners and the sex radio group save on selection. The head picture is set through the hosting
 * activity's ImageSelectInterface, which reports back through onSelect. onPause flushes the field
 * still in focus and the birthday year and month, which have no listener of their own.
 */
package com.priralio.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.priralio.entity.UserEntity;
import com.priralio.inter.ImageSelectInterface;
import com.priralio.model.Date;
import com.priralio.model.ResumeInstance;
import com.priralio.resume.MyApplication;
import com.priralio.resume.R;
import com.priralio.view.DateEditTextView;

import java.sql.SQLException;

/**
 * 个人信息界面
 *
 */
public class BaseInfoFragment extends ResumeEditBaseFragment implements View.OnFocusChangeListener,
        AdapterView.OnItemSelectedListener, ImageSelectInterface.IOnSelected {

    /**
     * Free-text fields; all six are saved in onFocusChange when focus leaves them, keyed by view
     * id.
     */
    private EditText nameEdit, schoolEdit, majorEdit, addressEdit, mailEdit, phoneEdit;
    /**
     * Spinners whose chosen item text is stored as the value; initSpinner matches the stored text
     * back to a position.
     */
    private Spinner weSpinner, edSpinner, nationSpinner;
    private RadioGroup sexGroup;
    /**
     * Birthday year and month pickers; they are read back only in onPause, where non-numeric
     * values are ignored.
     */
    private DateEditTextView bYearEdit, bMonthEdit;
    private ImageView headView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // needInit is set by init(resume); isFirst makes the database read happen once per
        // fragment instance, so a later onCreate keeps the entity already held in ResumeInstance.
        if (needInit && isFirst) {
            isFirst = false;
            try {
                // Loads the owner row by the resume's user id and makes it the shared current
                // entity that every handler below reads; on SQLException the shared entity is left
                // as it was and the error goes to the analytics error report.
                Dao<UserEntity, Long> dao = MyApplication.dbHepler.getDao(UserEntity.class);
                UserEntity ue = dao.queryForId(resume.getUser().getId());
                ResumeInstance.getInstance().setUserEntity(ue);
            } catch (SQLException e) {
                MobclickAgent.reportError(getActivity(), e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.personal_info, null);
        nameEdit = (EditText) v.findViewById(R.id.personal_info_name);
        schoolEdit = (EditText) v.findViewById(R.id.school_view);
        sexGroup = (RadioGroup) v.findViewById(R.id.sex_group);
        bYearEdit = (DateEditTextView) v.findViewById(R.id.year);
        bMonthEdit = (DateEditTextView) v.findViewById(R.id.month);
        weSpinner = (Spinner) v.findViewById(R.id.work_time);
        edSpinner = (Spinner) v.findViewById(R.id.education_view);
        nationSpinner = (Spinner) v.findViewById(R.id.nation_view);
        majorEdit = (EditText) v.findViewById(R.id.major_view);
        addressEdit = (EditText) v.findViewById(R.id.address_view);
        mailEdit = (EditText) v.findViewById(R.id.email);
        phoneEdit = (EditText) v.findViewById(R.id.phone);
        headView = (ImageView) v.findViewById(R.id.personal_head);
        // 设置聚焦监听器
        nameEdit.setOnFocusChangeListener(this);
        schoolEdit.setOnFocusChangeListener(this);
        majorEdit.setOnFocusChangeListener(this);
        addressEdit.setOnFocusChangeListener(this);
        // 设置选择监听器
        weSpinner.setOnItemSelectedListener(this);
        edSpinner.setOnItemSelectedListener(this);
        nationSpinner.setOnItemSelectedListener(this);
        // Mail and phone also save on focus loss; their listener calls sit among the spinner lines
        // but go to onFocusChange.
        mailEdit.setOnFocusChangeListener(this);
        phoneEdit.setOnFocusChangeListener(this);
        headView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getActivity()).setTitle("选择头像获取方式")
                        .setAdapter(
                                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                                        new String[]{"拍照", "相册", "删除头像"}), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int position) {
                                        // The hosting activity must implement
                                        // ImageSelectInterface, otherwise this cast throws
                                        // ClassCastException; the chosen image comes back through
                                        // onSelect.
                                        ImageSelectInterface isi = (ImageSelectInterface) getActivity();
                                        // Positions follow the three dialog items: 0 is the
                                        // camera, 1 the album, 2 removes the head picture.
                                        switch (position) {
                                            case 0:
                                                isi.imgFromTaking(BaseInfoFragment.this);
                                                break;
                                            case 1:
                                                isi.imgFromAlbum(BaseInfoFragment.this);
                                                break;
                                            case 2:
                                                // Removing clears the stored path, shows the default
                                                // drawable and saves, so a later onCreateView sees a
                                                // null path.
                                                UserEntity ue = ResumeInstance.getInstance().currentUserEntity();
                                                ue.setHeadPath(null);
                                                headView.setImageResource(R.drawable.head);
                                                try {
                                                    ue.update();
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }).create().show();
            }
        });
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup rg, int id) {

                // Reads the group's checked id rather than the callback argument; any other id
                // leaves sex unchanged but still saves the entity.
                switch (rg.getCheckedRadioButtonId()) {
                    case R.id.person_boy:
                        ResumeInstance.getInstance().currentUserEntity().setSex(UserEntity.ESex.BOY);
                        break;
                    case R.id.person_girl:
                        ResumeInstance.getInstance().currentUserEntity().setSex(UserEntity.ESex.GIRL);
                        break;
                    default:
                        break;
                }
                try {
                    ResumeInstance.getInstance().currentUserEntity().update();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
        // Fills the widgets from the shared entity after the listeners are attached, so the
        // setChecked call below fires onCheckedChanged and saves once.
        UserEntity ue = ResumeInstance.getInstance().currentUserEntity();
        nameEdit.setText(ue.getName());
        schoolEdit.setText(ue.getGraduateSchool());
        UserEntity.ESex sex = ue.getSex();
        // Only BOY checks the first radio button; any other value checks the second.
        if (sex.equals(UserEntity.ESex.BOY)) {
            RadioButton rb = (RadioButton) sexGroup.getChildAt(0);
            rb.setChecked(true);
        } else {
            RadioButton rb = (RadioButton) sexGroup.getChildAt(1);
            rb.setChecked(true);
        }
        // The birthday object must be present; its year and month go into the date pickers and are
        // read back in onPause.
        Date birthday = ue.getBirthday();
        bYearEdit.setValue(birthday.getYear());
        bMonthEdit.setValue(birthday.getMonth());

        // Each spinner is placed on the item whose text equals the stored string; with no match it
        // keeps its current item.
        initSpinner(weSpinner, ue.getWorkExperience());
        initSpinner(edSpinner, ue.getEducation());
        initSpinner(nationSpinner, ue.getNation());
        majorEdit.setText(ue.getMajor());
        addressEdit.setText(ue.getAddress());
        mailEdit.setText(ue.getEmail());
        phoneEdit.setText(ue.getPhone());
        if (ue.getHeadPath() != null && ue.getHeadPath().startsWith("http://")) {
            ImageLoader.getInstance().displayImage(ue.getHeadPath(), headView);
        } else {
            ImageLoader.getInstance().displayImage("file://" + ue.getHeadPath(), headView);
        }

        return v;
    }

    /**
     * 初始化选择器
     *
     * @param spinner
     * @param str
     */
    private void initSpinner(Spinner spinner, String str) {
        // A linear scan compares each item's toString with str; the first equal item wins, and a
        // null str matches nothing.
        SpinnerAdapter sa = spinner.getAdapter();
        for (int i = 0; i < sa.getCount(); i++) {
            String s = sa.getItem(i).toString();
            if (s.equals(str)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean focus) {
        // Saving happens only when focus leaves a field, not when a field gains it.
        if (!focus) {
            // Only EditTexts are registered with this listener, which the cast relies on; onPause
            // also calls it with the focused EditText.
            EditText et = (EditText) v;
            UserEntity ue = ResumeInstance.getInstance().currentUserEntity();
            // The view id picks the entity field; an unknown id writes nothing, but the entity is
            // still saved.
            switch (v.getId()) {
                case R.id.personal_info_name:
                    ue.setName(et.getText().toString());
                    break;
                case R.id.school_view:
                    ue.setGraduateSchool(et.getText().toString());
                    break;
                case R.id.major_view:
                    ue.setMajor(et.getText().toString());
                    break;
                case R.id.address_view:
                    ue.setAddress(et.getText().toString());
                    break;
                case R.id.email:
                    ue.setEmail(et.getText().toString());
                    break;
                case R.id.phone:
                    ue.setPhone(et.getText().toString());
                    break;
                default:
                    break;
            }
            // Saves the whole entity after each field change; a SQLException is only printed, so
            // the value stays changed in memory even when the row is not updated.
            try {
                ue.update();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
        // The selected item's text, not its position, is what gets stored.
        String str = adapter.getItemAtPosition(position).toString();
        UserEntity ue = ResumeInstance.getInstance().currentUserEntity();
        // The spinner's id picks the field; an id not listed here still triggers a save.
        switch (adapter.getId()) {
            case R.id.work_time:
                ue.setWorkExperience(str);
                break;
            case R.id.education_view:
                ue.setEducation(str);
                break;
            case R.id.nation_view:
                ue.setNation(str);
                break;
            default:
                break;
        }
        try {
            ue.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onSelect(String path) {
        UserEntity ue = ResumeInstance.getInstance().currentUserEntity();
        ue.setHeadPath(path);
        try {
            ue.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        ImageLoader.getInstance().displayImage("file://" + path, headView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The field still being typed in saves as if it lost focus.
        View focus = getView().findFocus();
        // findFocus returns null when nothing is focused, which fails the instanceof test and
        // skips the flush.
        if (focus instanceof EditText) {
            onFocusChange(focus, false);
        }
        UserEntity ue = ResumeInstance.getInstance().currentUserEntity();
        try {
            // Parse failures, such as an empty or non-numeric value, are swallowed and leave that
            // part of the birthday as it was; e.g. "19a0" keeps the old year.
            ue.getBirthday().setYear(Integer.parseInt(bYearEdit.getValue()));
        } catch (Exception e) {

        }
        try {
            ue.getBirthday().setMonth(Integer.parseInt(bMonthEdit.getValue()));
        } catch (Exception e) {

        }
        // One final save covers the flushed text field and both birthday parts together.
        try {
            ue.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
