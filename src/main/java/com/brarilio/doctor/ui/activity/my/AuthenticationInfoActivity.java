package com.brarilio.doctor.ui.activity.my;

import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;


@EActivity(R.layout.activity_authentication_info)
public class AuthenticationInfoActivity extends BaseActivity {


    @AfterViews
    void init() {
        setActionBarTitle("认证信息");
    }
}
