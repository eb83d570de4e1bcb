/*
 * Lists the doctor's patients in a grouped list whose groups stay expanded, and opens a patient's
 * detail screen from a child row. init starts getPatientList, which requests the list for the
 * stored personId with status 1. On success it either builds a new ExpandableListViewAdapter or
 * shows the empty-list text. An UpdateUserInfo event on the bus fetches the list again, and the
 * last fetched list is what the consult screen receives.
 */
package com.brarilio.doctor.ui.fragment.patient;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilio.doctor.R;
import com.brarilio.doctor.library.fragment.BaseFragment;
import com.brarilio.doctor.library.utils.BrarilioCallback;
import com.brarilio.doctor.otto.OttoBus;
import com.brarilio.doctor.otto.UpdateUserInfo;
import com.brarilio.doctor.result.Patient;
import com.brarilio.doctor.result.PatientListResult;
import com.brarilio.doctor.ui.activity.patient.ConsultPatientActivity_;
import com.brarilio.doctor.ui.activity.patient.NewPatientActivity_;
import com.brarilio.doctor.ui.activity.patient.PatientInfoActivity_;
import com.brarilio.doctor.ui.activity.patient.adapter.ExpandableListViewAdapter;
import com.brarilio.doctor.util.Constant;
import com.brarilio.doctor.util.UserShare_;
import com.koushikdutta.ion.Ion;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_patient)
public class PatientFragment extends BaseFragment {
    @ViewById
    LinearLayout layout_new_patient, layout_advisory;
    @ViewById
    ExpandableListView expandableListView;
    @ViewById
    TextView emptyList;
    @Pref
    UserShare_ userShare;
    ExpandableListViewAdapter adapter;
    private ArrayList<Patient> list;
    @Bean
    OttoBus bus;
    @AfterViews
    protected void init() {
        getPatientList();
        // Removing the group indicator, together with the consumed group clicks below, keeps
        // groups from looking or acting collapsible.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                // Returning true marks the click as handled, so a tap never collapses a group that
                // getPatientList expanded.
                return true;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                // Row data comes from adapter.childList, indexed by group and then by child, so it
                // depends on the adapter built in the latest successful fetch. The person's id,
                // focus flag and colour index go to the detail screen with request code 3.
                PatientInfoActivity_
                        .intent(getContext())
                        .personId(adapter.childList.get(groupPosition).get(childPosition).getPerson_id())
                        .isFocus(adapter.childList.get(groupPosition).get(childPosition).getIs_focus())
                        .color(adapter.childList.get(groupPosition).get(childPosition).getColorIndex())
                        .startForResult(3);
                return false;
            }
        });
        // Registration comes after the listeners are set. Unregistering in onDestroy before super
        // stops bus events from calling getPatientList after teardown.
        bus.register(this);

    }

    @Override
    public void onDestroy() {
        bus.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onUpdateUserInfo(UpdateUserInfo updateUserInfo) {
        getPatientList();
    }

    public void getPatientList() {
        Ion.with(this)
                .load(Constant.AppService.GetPatientList)
                .addQuery("personId", userShare.personId().get())
                .addQuery("status", "1")
                .as(PatientListResult.class)
                .setCallback(new BrarilioCallback<PatientListResult>() {
                    @Override
                    protected void onSuccess(PatientListResult patientListResult) {
                        // The cast requires the response data to be an ArrayList; the field keeps
                        // it for the consult button.
                        list = (ArrayList<Patient>) patientListResult.getData();
                        if (list.size() > 0) {
                            expandableListView.setVisibility(View.VISIBLE);
                            emptyList.setVisibility(View.GONE);
                            // Each response gets a fresh adapter that replaces the old one.
                            // expandGroup then runs for every group because a newly set adapter
                            // starts with all groups collapsed.
                            adapter = new ExpandableListViewAdapter(getContext(), list);
                            expandableListView.setAdapter(adapter);

                            for (int i = 0; i < adapter.getGroupCount(); i++) {
                                expandableListView.expandGroup(i);
                            }
                        } else {
                            // An empty result hides the list view and shows emptyList, while the
                            // list field still holds the empty result.
                            expandableListView.setVisibility(View.GONE);
                            emptyList.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    protected void onError(Exception e, PatientListResult result) {

                    }
                });

    }

    @Click({R.id.layout_new_patient, R.id.layout_advisory})
    void click(View view) {
        switch (view.getId()) {
            case R.id.layout_new_patient:
                NewPatientActivity_.intent(this).start();
                break;
            case R.id.layout_advisory:
                // Passes the list from the last successful fetch, which is null until one has
                // completed.
                ConsultPatientActivity_.intent(this).patients(list).start();
                break;
        }
    }
}
