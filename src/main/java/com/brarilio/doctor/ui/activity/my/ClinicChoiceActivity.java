/*
 * Shows the clinics of the area stored in the preferences and records the one the user taps. The
 * list is fetched once in init. The reply holds clinic names and clinic ids as two comma-separated
 * strings, which are split into arrays matched by position. A tap writes the unit id, area and
 * clinic name to the preferences, posts UpdateAreaClinicInfo so the profile screen reads them
 * again, and closes this screen.
 */
package com.brarilio.doctor.ui.activity.my;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;
import com.brarilio.doctor.library.utils.BrarilioCallback;
import com.brarilio.doctor.otto.OttoBus;
import com.brarilio.doctor.otto.UpdateAreaClinicInfo;
import com.brarilio.doctor.result.ClinicResult;
import com.brarilio.doctor.util.Constant;
import com.brarilio.doctor.util.UserShare_;
import com.koushikdutta.ion.Ion;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_clinic_choice)
public class ClinicChoiceActivity extends BaseActivity {
    @Bean
    OttoBus bus;

    @ViewById
    ListView listView_clinic;

    @Pref
    UserShare_ userShare;

    private int results=2;
    private String id;
    private String area;
    /**
     * Ids that run parallel to the displayed names: row n's id is clinicIds[n], so both strings
     * must split into the same number of items. For names "A,B" and ids "7,9", tapping B stores
     * "9".
     */
    String[] clinicIds;

    @AfterViews
    void init(){
        bus.register(this);
        setActionBarTitle("诊所选择");
        id=userShare.area_id().get();
        area=userShare.on_area().get();
        // The request is made if either the area id or the area name is non-blank, but only the id
        // is sent in the query. When both are blank the list stays empty.
        if(StringUtils.isNotBlank(id)||StringUtils.isNotBlank(area)) {
            Ion.with(ClinicChoiceActivity.this)
                    .load(Constant.AppService.getClinic)
                    .addQuery("area_id", id)
                    .as(ClinicResult.class)
                    .setCallback(new BrarilioCallback<ClinicResult>() {
                        @Override
                        protected void onSuccess(ClinicResult result) {
                            String clinicList = result.getClinic_list();
                            String clinicIdList = result.getClinic_id_list();
                            // Both strings must be non-blank; otherwise no adapter or click
                            // listener is installed.
                            if(StringUtils.isNotBlank(clinicList)&&StringUtils.isNotBlank(clinicIdList)) {
                                String[] clinics = clinicList.split(",");
                                clinicIds = clinicIdList.split(",");
                                listView_clinic.setAdapter(new ArrayAdapter(ClinicChoiceActivity.this, android.R.layout.simple_list_item_1, clinics));
                                listView_clinic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                        String clinic = listView_clinic.getItemAtPosition(position).toString();
                                        String unit_id = clinicIds[position];
                                        Log.d("------------------", unit_id);
                                        userShare.unit_id().put(unit_id);
                                        // The area name read in init is written back together with
                                        // the clinic, so both preferences change before the event
                                        // is posted.
                                        userShare.on_area().put(area);
                                        userShare.clinic().put(clinic);
                                        bus.post(new UpdateAreaClinicInfo());
                                        finish();
                                    }
                                });
                            }
                        }

                        @Override
                        protected void onError(Exception e, ClinicResult result) {

                        }
                    });
        }
    }
}
