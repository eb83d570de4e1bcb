package com.brarilio.doctor.ui.activity.my;

import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;


@EActivity(R.layout.activity_use_guide)
public class UseGuideActivity extends BaseActivity {


    @AfterViews
    void init() {
        setActionBarTitle("使用指南");
    }
}
