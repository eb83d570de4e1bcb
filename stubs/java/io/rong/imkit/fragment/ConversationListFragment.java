// Stand-in for the RongCloud IM kit's ConversationListFragment, which no registry serves: lists the
// stored conversations (newest first) in a view built in code; a row tap opens the private chat.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment {

    private Uri uri;
    private float density = 1f;
    private LinearLayout rows;
    private TextView emptyView;
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public static ConversationListFragment getInstance() {
        return new ConversationListFragment();
    }

    /**
     * The conversation types named as query parameters of the uri are listed (their true/false
     * "aggregate" values are not used); a null uri lists every type.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
        refresh();
    }

    /**
     * A ScrollView holding an empty-list TextView and one row per conversation: a vertical LinearLayout
     * tagged with the conversation's targetId, holding the title TextView and the last-message TextView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        density = context.getResources().getDisplayMetrics().density;
        ScrollView scroll = new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        emptyView = new TextView(context);
        emptyView.setText("暂无会话");
        emptyView.setPadding(dp(16), dp(16), dp(16), dp(16));
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        content.addView(emptyView);
        content.addView(rows, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scroll.addView(content, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RongIM.addStoreObserver(refresher);
        refresh();
        return scroll;
    }

    @Override
    public void onDestroyView() {
        RongIM.removeStoreObserver(refresher);
        rows = null;
        emptyView = null;
        super.onDestroyView();
    }

    private void refresh() {
        if (rows == null) {
            return;
        }
        rows.removeAllViews();
        RongIM im = RongIM.getInstance();
        List<Conversation> conversations = im != null
                ? im.getConversationList() : Collections.<Conversation>emptyList();
        for (Conversation conversation : conversations) {
            if (isListed(conversation.getConversationType())) {
                rows.addView(createRow(conversation), new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        emptyView.setVisibility(rows.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private boolean isListed(Conversation.ConversationType type) {
        return uri == null || uri.getQueryParameter(type.getName()) != null;
    }

    private View createRow(Conversation conversation) {
        Context context = rows.getContext();
        final String targetId = conversation.getTargetId();
        final String title = conversation.getConversationTitle();

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(dp(16), dp(10), dp(16), dp(10));
        row.setTag(targetId);
        row.setClickable(true);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(16);
        TextView lastMessageView = new TextView(context);
        lastMessageView.setText(MessageText.of(conversation.getLatestMessage()));
        lastMessageView.setSingleLine(true);
        row.addView(titleView);
        row.addView(lastMessageView);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RongIM im = RongIM.getInstance();
                if (im != null) {
                    im.startPrivateChat(view.getContext(), targetId, title);
                }
            }
        });
        return row;
    }

    private int dp(int value) {
        return Math.round(value * density);
    }
}
