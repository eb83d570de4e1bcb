/*
 * Shows the patients the server returns for this doctor with status "0" in an expandable list, and
 * lets the doctor focus on or cancel focus on each one. getPatientList fetches the list with Ion.
 * On success it builds a new NewPatientAdapter and reattaches the click handler through
 * adapterClick; on an empty result or an error it hides the list and shows the empty view. The
 * search button sends the same query with a patientName filter. A successful focus or cancel
 * reloads through getPatientList, and a focus also posts UpdateUserInfo on the Otto bus, which the
 * activity joins in init and leaves in onDestroy.
 */
package com.brarilio.doctor.ui.activity.patient;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;
import com.brarilio.doctor.library.result.Result;
import com.brarilio.doctor.library.utils.BrarilioCallback;
import com.brarilio.doctor.library.utils.ToastUtil;
import com.brarilio.doctor.otto.OttoBus;
import com.brarilio.doctor.otto.UpdateUserInfo;
import com.brarilio.doctor.result.Patient;
import com.brarilio.doctor.result.PatientListResult;
import com.brarilio.doctor.ui.activity.patient.adapter.NewPatientAdapter;
import com.brarilio.doctor.util.Constant;
import com.brarilio.doctor.util.UserShare_;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_new_patient)
public class NewPatientActivity extends BaseActivity {

    @Pref
    UserShare_ userShare;
    @ViewById
    ImageView search;
    @ViewById
    EditText keyWord;
    @ViewById
    TextView empty;
    @ViewById
    ExpandableListView patientExpandableList;
    /**
     * A new adapter is created on each successful load or search, so its click listener has to be
     * set again each time.
     */
    NewPatientAdapter adapter;
    @Bean
    OttoBus ottoBus;

    /**
     * Only the search callback assigns this field; getPatientList works with a local list of the
     * same name.
     */
    List<Patient> list = new ArrayList<>();

    @AfterViews
    protected void init(){
        setActionBarTitle("新的患者");
        // Paired with the unregister in onDestroy, so the bus stops holding this activity once it
        // is destroyed.
        ottoBus.register(this);
        // The request is asynchronous, so the group-click setup below runs before any result
        // arrives, and the adapter is only built later in the callback.
        getPatientList();

        patientExpandableList.setGroupIndicator(null);
        patientExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

    }

    private void adapterClick() {
        // A flag of 1 sends a focus request and 2 sends a cancel; any other flag does nothing.
        adapter.setListener(new NewPatientAdapter.MyClickListener() {
            @Override
            public void myClick(int groupPosition, int childPosition,int flag) {
                if (flag==1){
                    // Sends the signed-in doctor's personId as focusPid and the tapped child's
                    // person id as personId, both read when the tap happens.
                    Ion.with(NewPatientActivity.this).load(Constant.AppService.focus).addQuery("focusPid", userShare.personId().get()).addQuery("personId", adapter.childList.get(groupPosition).get(childPosition).getPerson_id()).as(Result.class).setCallback(new BrarilioCallback<Result>() {
                        @Override
                        protected void onSuccess(Result result) {
                            // Only a result code of 1 counts as success. Other codes and errors
                            // leave the screen unchanged with no message.
                            if (result.getResult()==1){
                                ottoBus.post(new UpdateUserInfo());
                                getPatientList();
                                if (adapter!=null){
                                    // Refreshes the adapter that is current now; getPatientList
                                    // replaces it once its own response arrives.
                                    adapter.notifyDataSetChanged();
                                }
                                ToastUtil.show("关注成功");
                            }
                        }
                        @Override
                        protected void onError(Exception e, Result result) {
                        }
                    });
                }else if (flag==2){
                    Ion.with(NewPatientActivity.this).load(Constant.AppService.cancelFocus).addQuery("focusPid", userShare.personId().get()).addQuery("personId", adapter.childList.get(groupPosition).get(childPosition).getPerson_id()).as(Result.class).setCallback(new BrarilioCallback<Result>() {
                        @Override
                        protected void onSuccess(Result result) {
                            if (result.getResult()==1){
                                // Shows the server's own message instead of a fixed text.
                                ToastUtil.show(result.getMessage());
                                getPatientList();
                            }
                        }
                        @Override
                        protected void onError(Exception e, Result result) {
                        }
                    });
                }
            }
        });
    }
    @Click(R.id.search)
    void click(View v){
        switch (v.getId()){
            case R.id.search:// 点击后显示搜索匹配的列表
                final String word = keyWord.getText().toString();
                if (word==null||word.equals("")){
                    ToastUtil.show("请输入医生名字");
                    return;
                }
                // Same request as getPatientList plus patientName, so the server does the
                // filtering.
                Ion.with(this).load(Constant.AppService.GetPatientList).addQuery("personId", userShare.personId().get()).addQuery("status","0")
                        .addQuery("patientName",word).as(PatientListResult.class)
                        .setCallback(new BrarilioCallback<PatientListResult>() {
                            @Override
                            protected void onSuccess(PatientListResult result) {
                                list=result.getData();
                                // When nothing matches, only a toast is shown, and the list and
                                // adapter stay as they were.
                                if (list==null||list.size()<1){
                                    ToastUtil.show("抱歉，找不到该结果");
                                }else {
                                    // adapterClick has to run after each new adapter is created,
                                    // because the click listener is held by the adapter instance.
                                    adapter = new NewPatientAdapter(NewPatientActivity.this, list);
                                    patientExpandableList.setAdapter(adapter);
                                    adapterClick();
                                    adapter.notifyDataSetChanged();
                                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                                        patientExpandableList.expandGroup(i);
                                    }
                                }
                            }

                            @Override
                            protected void onError(Exception e, PatientListResult result) {
                                ToastUtil.show("抱歉，找不到该结果");
                            }
                        });
                break;
        }
    }
    public void getPatientList(){
        Ion.with(NewPatientActivity.this).load(Constant.AppService.GetPatientList).addQuery("personId", userShare.personId().get()).addQuery("status", "0")
                .as(PatientListResult.class)
                .setCallback(new BrarilioCallback<PatientListResult>() {
                    @Override
                    protected void onSuccess(PatientListResult result) {
                        List<Patient> list=result.getData();
                        if (list != null && list.size()>0) {
                            // Makes the list visible again after an earlier empty or failed load
                            // hid it.
                            patientExpandableList.setVisibility(View.VISIBLE);
                            adapter = new NewPatientAdapter(getContext(), list);
                            patientExpandableList.setAdapter(adapter);
                            if (adapter!=null){
                                adapter.notifyDataSetChanged();
                                adapterClick();
                            }

                            for (int i = 0; i < adapter.getGroupCount(); i++) {
                                patientExpandableList.expandGroup(i);
                            }
                        }else {
                            // The old adapter still holds its earlier data, so the list is hidden
                            // and the empty view shown instead.
                            if (adapter!=null){
                                adapter.notifyDataSetChanged();
                            }
                            patientExpandableList.setVisibility(View.GONE);
                            empty.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    protected void onError(Exception e, PatientListResult result) {
                        // An error is handled the same way as an empty result.
                        if (adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                        patientExpandableList.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                    }
                });
    }
    @Override
    protected void onDestroy() {
        ottoBus.unregister(this);
        super.onDestroy();
    }
}
