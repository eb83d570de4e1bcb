package com.brarilio.doctor.ui.activity.my;

import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;


@EActivity(R.layout.activity_personal_center)
public class PersonalCenterActivity extends BaseActivity {


    @AfterViews
    void init() {
        setActionBarTitle("个人中心");
    }
}
