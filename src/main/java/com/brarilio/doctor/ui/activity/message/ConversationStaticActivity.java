/*
 * Hosts the IM library's conversation fragment, and when the activity is opened with a target id
 * it points the fragment at a private conversation with that user. The fragment is bound from the
 * layout, so init runs only after views are bound and can call setUri on it.
 */
package com.brarilio.doctor.ui.activity.message;

import android.net.Uri;

import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.activity_conversation)
public class ConversationStaticActivity extends BaseActivity {
    @Extra
    String targetId;
    @FragmentById
    ConversationFragment conversation;

    @AfterViews
    void init() {
        setActionBarTitle("会话");
        // 从会话列表打开时没有targetId，会话界面读取intent中的uri
        if (targetId != null) {
            Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName)
                    .buildUpon()
                    .appendPath("conversation")
                    .appendPath(Conversation.ConversationType.PRIVATE.getName())
                    .appendQueryParameter("targetId", targetId)
                    .build();
            conversation.setUri(uri);
        }
    }
}
