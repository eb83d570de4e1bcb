package com.brarilio.doctor.ui.activity.message;

import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_conversation)
public class ConversationStaticActivity extends BaseActivity {
    @Extra
    String targetId;

    @AfterViews
    void init() {
        setActionBarTitle("会话");
    }
}
