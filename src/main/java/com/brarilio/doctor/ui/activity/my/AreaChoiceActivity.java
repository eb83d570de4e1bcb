package com.brarilio.doctor.ui.activity.my;

import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;


@EActivity(R.layout.activity_area_choice)
public class AreaChoiceActivity extends BaseActivity {


    @AfterViews
    void init() {
        setActionBarTitle("地区选择");
    }
}
