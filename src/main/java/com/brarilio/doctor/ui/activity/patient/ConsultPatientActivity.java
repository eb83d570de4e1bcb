/*
 * Lists people from the local message-user table who are missing from the patients extra, in an
 * expandable list whose groups are all kept open. init loads every UserInfos row and turns each
 * one that searchPatientExist does not match into a Patient in msgPatients. The adapter gets
 * copies of those patients. Typing in keyWord and tapping the search button both go through
 * search, which gives the adapter either a name-filtered subset or the full msgPatients and
 * re-expands the groups. Tapping a child opens PatientInfoActivity with that patient's person id.
 */
package com.brarilio.doctor.ui.activity.patient;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;
import com.brarilio.doctor.library.utils.ToastUtil;
import com.brarilio.doctor.message.database.DBManager;
import com.brarilio.doctor.message.database.UserInfos;
import com.brarilio.doctor.message.database.UserInfosDao;
import com.brarilio.doctor.result.Patient;
import com.brarilio.doctor.ui.activity.patient.adapter.ExpandableListViewAdapter;
import com.brarilio.doctor.util.Constant;
import com.brarilio.doctor.util.UserShare_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_consult_patient)
public class ConsultPatientActivity extends BaseActivity {

    @Extra
    ArrayList<Patient> patients = new ArrayList<>();
    private List<Patient> msgPatients = new ArrayList<>();

    @ViewById
    ExpandableListView patientExpandableList;
    @ViewById
    EditText keyWord;
    @ViewById
    ImageView search;
    @Pref
    UserShare_ userShare;

    ExpandableListViewAdapter adapter;

    private UserInfosDao mUserInfosDao;

    @AfterViews
    protected void init(){
        setActionBarTitle("咨询患者");

        mUserInfosDao = DBManager.getInstance(this).getDaoSession().getUserInfosDao();
        // Each row's id is checked against the numeric person ids of the passed patients, and only
        // unmatched rows become consult patients.
        List<UserInfos> userInfoses = mUserInfosDao.loadAll();

        for(UserInfos userInfo:userInfoses){//消息用户中不在传入患者列表里的，作为咨询患者
            if(!searchPatientExist(userInfo.getId())){
                Patient patient = new Patient();
                patient.setPerson_id(""+userInfo.getUserid());
                // Removes the first occurrence of Constant.img_path from the portrait, so the
                // patient keeps the path without that prefix.
                patient.setPerson_photo(userInfo.getPortrait().replaceFirst(Constant.img_path, ""));
                patient.setName(userInfo.getUsername());
                msgPatients.add(patient);
            }
        }

        patientExpandableList.setGroupIndicator(null);
        patientExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group taps, so tapping a group header cannot collapse
                // it.
                return true;
            }
        });
        patientExpandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Positions are resolved against adapter.childList, so they refer to whatever
                // filtered data the adapter currently holds, not to msgPatients.
                PatientInfoActivity_.intent(ConsultPatientActivity.this).personId(adapter.childList.get(groupPosition).get(childPosition).getPerson_id()).start();
                return false;
            }
        });

        // Only this first load hands the adapter copies. Later calls to search pass msgPatients or
        // a subset of its own objects.
        adapter = new ExpandableListViewAdapter(this, copyPatients(msgPatients));
        patientExpandableList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        expandListView();

        keyWord.addTextChangedListener(new TextWatcher() {//改变监听事件
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });

    }

    /**
     * 复制集合中的列表到新的列表中
     */
    private List<Patient> copyPatients(List<Patient> msgPatient) {
        List<Patient> patients = new ArrayList<>();
        for(Patient patient:msgPatient){
            patients.add(patient.copy());
        }
        return patients;
    }

    /**
     *  展开所有group
     */
    private void expandListView() {
        // Runs after every data change so each group is shown open.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            patientExpandableList.expandGroup(i);
        }
    }
    /**
     * 按名字过滤患者列表，关键字为空时显示全部
     */
    private void search(String text) {
        // An empty keyword restores the full msgPatients list rather than showing no results.
        if(!TextUtils.isEmpty(text)){
            adapter.setData(searchPatients(text));
        }else{
            adapter.setData(msgPatients);
        }
        adapter.notifyDataSetChanged();
        expandListView();

    }

    /**
     * 查询患者列表中是否存在患者名字中包含有搜索的信息
     */
    private List<Patient> searchPatients(String text) {
        List<Patient> patients = new ArrayList<>();
        for(Patient patient:msgPatients){
            // Matching is a case-sensitive substring test on the name. For example, the keyword
            // "张" matches a patient named "张三".
            if (patient.getName().contains(text)) {
                patients.add(patient);
            }
        }
        return patients;
    }

    /**
     * 查询患者是否存在
     */
    private boolean searchPatientExist(long uId) {
        // When the extra is null or empty, every message user is treated as a consult patient.
        if(patients==null || patients.size()<=0){
            return false;
        }
        for(Patient patient:patients){
            // Person ids that are not all digits are skipped before parseInt is reached.
            if(StringUtils.isNumeric(patient.getPerson_id()) && Integer.parseInt(patient.getPerson_id()) == uId){
                return true;
            }
        }
        return false;
    }

    @Click(R.id.search)
    void click(View v){
        switch (v.getId()){
            case R.id.search:// 点击后显示搜索匹配的列表
                String word = keyWord.getText().toString();
                // With an empty keyword the button only shows a toast. Otherwise it repeats the
                // same filtering that the text watcher already applies while typing.
                if (word==null||word.equals("")){
                    ToastUtil.show("请输入医生名字");
                    return;
                }
                search(word);
                break;
        }
    }

}
