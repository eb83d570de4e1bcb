package com.brarilio.doctor.ui.activity.my;

import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;


@EActivity(R.layout.activity_work_experience)
public class WorkExperienceActivity extends BaseActivity {


    @AfterViews
    void init() {
        setActionBarTitle("工作经历");
    }
}
