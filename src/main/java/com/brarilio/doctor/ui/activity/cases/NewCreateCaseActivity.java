package com.brarilio.doctor.ui.activity.cases;

import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_new_create_case)
public class NewCreateCaseActivity extends BaseActivity {
    @Extra
    String patientId;

    @AfterViews
    void init() {
        setActionBarTitle("新建病历");
    }
}
