// Stand-in for the RongCloud IM kit's ConversationFragment, which no registry serves: shows the stored
// messages of one conversation in a view built in code, marks them read while shown, and sends the
// text typed below them.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {

    private String targetId;
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    private LinearLayout rows;
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    /**
     * The conversation to show: query parameter targetId, type from the last path segment (as in
     * rong://pkg/conversation/private?targetId=..), private if none matches.
     */
    public void setUri(Uri uri) {
        targetId = uri != null ? uri.getQueryParameter("targetId") : null;
        conversationType = typeOf(uri != null ? uri.getLastPathSegment() : null);
        refresh();
    }

    /**
     * A ScrollView holding a vertical LinearLayout with one TextView per message text, oldest first
     * (the connected user's own at the end side), above a text field and a send button.
     * Without setUri, the hosting activity's intent data is used.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (targetId == null && getActivity() != null && getActivity().getIntent() != null
                && getActivity().getIntent().getData() != null) {
            setUri(getActivity().getIntent().getData());
        }
        Context context = inflater.getContext();
        ScrollView scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final EditText input = new EditText(context);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RongIM im = RongIM.getInstance();
                String text = input.getText().toString();
                if (im != null && targetId != null && !text.trim().isEmpty()) {
                    im.sendMessage(conversationType, targetId, TextMessage.obtain(text));
                    input.setText("");
                }
            }
        });
        LinearLayout bar = new LinearLayout(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar);
        RongIM.addStoreObserver(refresher);
        refresh();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        markRead();
    }

    @Override
    public void onDestroyView() {
        RongIM.removeStoreObserver(refresher);
        rows = null;
        super.onDestroyView();
    }

    private void refresh() {
        if (rows == null) {
            return;
        }
        rows.removeAllViews();
        RongIM im = RongIM.getInstance();
        List<Message> messages = im != null && targetId != null
                ? im.getMessages(conversationType, targetId) : Collections.<Message>emptyList();
        String me = im != null && im.getRongIMClient() != null ? im.getRongIMClient().getCurrentUserId() : null;
        int padding = Math.round(8 * rows.getResources().getDisplayMetrics().density);
        for (Message message : messages) {
            TextView text = new TextView(rows.getContext());
            text.setText(MessageText.of(message.getContent()));
            text.setGravity(message.getSenderUserId().equals(me) ? Gravity.END : Gravity.START);
            text.setPadding(padding * 2, padding, padding * 2, padding);
            rows.addView(text);
        }
        if (isResumed()) {
            markRead();
        }
    }

    private void markRead() {
        RongIM im = RongIM.getInstance();
        if (im != null && targetId != null) {
            im.clearMessagesUnreadStatus(conversationType, targetId);
        }
    }

    private static Conversation.ConversationType typeOf(String name) {
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return Conversation.ConversationType.PRIVATE;
    }
}
