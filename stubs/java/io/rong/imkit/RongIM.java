// Stand-in for the RongCloud IM kit's RongIM, which no registry serves: the IM service is not rebuilt,
// but messages handed to receive() are stored in memory and delivered to the app's listeners and views.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class RongIM {

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static final Object LOCK = new Object();
    private static final Map<String, ConversationRecord> CONVERSATIONS = new HashMap<>();
    private static final Map<String, UserInfo> USER_INFO_CACHE = new HashMap<>();
    private static final List<Runnable> STORE_OBSERVERS = new CopyOnWriteArrayList<>();

    private static volatile RongIM instance;
    private static volatile UserInfoProvider userInfoProvider;
    private static volatile boolean cacheUserInfo;
    private static volatile RongIMClient.OnReceiveMessageListener receiveMessageListener;
    private static volatile int generation;
    private static long sequence;

    private volatile RongIMClient client;
    private volatile OnReceiveUnreadCountChangedListener unreadCountListener;
    private volatile Set<Conversation.ConversationType> unreadCountTypes =
            EnumSet.noneOf(Conversation.ConversationType.class);

    private RongIM() {
    }

    /** The kit, or null until connect() has been called with a token. */
    public static RongIM getInstance() {
        return instance;
    }

    /**
     * Connects as the user the token was issued for (the token itself is taken as the user id). The
     * callback runs later on the main thread: onTokenIncorrect() for an empty token, else onSuccess(token).
     */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        if (token == null || token.trim().isEmpty()) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                }
            });
            return;
        }
        final RongIMClient connected = new RongIMClient(token);
        synchronized (LOCK) {
            if (instance == null) {
                instance = new RongIM();
            }
            instance.client = connected;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                notifyStoreObservers();
                if (callback != null) {
                    callback.onSuccess(connected.getCurrentUserId());
                }
            }
        });
    }

    /** isCacheUserInfo: keep what the provider returns, so it is asked once per user. */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    /**
     * Delivers a text message from senderUserId, as the IM service would: stores it in the sender's
     * private conversation (one more unread), then on the main thread calls the receive listener, asks
     * the UserInfoProvider for an uncached sender, reports the unread total and refreshes shown views.
     */
    public static Message receive(String senderUserId, String text) {
        if (senderUserId == null || senderUserId.isEmpty()) {
            throw new IllegalArgumentException("senderUserId must not be empty");
        }
        final Message message = new Message(Conversation.ConversationType.PRIVATE, senderUserId,
                senderUserId, TextMessage.obtain(text), System.currentTimeMillis());
        store(message, 1);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                RongIMClient.OnReceiveMessageListener listener = receiveMessageListener;
                if (listener != null) {
                    listener.onReceived(message, 0);
                }
                if (cachedUserInfo(message.getSenderUserId()) == null) {
                    lookUpUserInfo(message.getSenderUserId());
                }
                notifyUnreadCountChanged();
                notifyStoreObservers();
            }
        });
        return message;
    }

    /**
     * Sends content from the connected user into the conversation, as the IM service would: it is
     * stored there as the newest message (not unread) and shown views are refreshed. Null if not connected.
     */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        RongIMClient connected = client;
        if (connected == null) {
            return null;
        }
        Message message = new Message(type, targetId, connected.getCurrentUserId(), content,
                System.currentTimeMillis());
        store(message, 0);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                notifyStoreObservers();
            }
        });
        return message;
    }

    /** Adds the message to its conversation (made if new), which becomes the newest one. */
    private static void store(Message message, int unread) {
        synchronized (LOCK) {
            String key = keyOf(message.getConversationType(), message.getTargetId());
            ConversationRecord record = CONVERSATIONS.get(key);
            if (record == null) {
                record = new ConversationRecord(message.getConversationType(), message.getTargetId());
                CONVERSATIONS.put(key, record);
            }
            record.messages.add(message);
            record.unreadCount += unread;
            record.order = ++sequence;
        }
    }

    /** Forgets the connection, all conversations, user infos, listeners and observers (for tests). */
    public static void reset() {
        synchronized (LOCK) {
            generation++;
            instance = null;
            CONVERSATIONS.clear();
            USER_INFO_CACHE.clear();
            sequence = 0;
        }
        userInfoProvider = null;
        cacheUserInfo = false;
        receiveMessageListener = null;
        STORE_OBSERVERS.clear();
    }

    /** The kit's views register here; observers run on the main thread whenever the store changes. */
    public static void addStoreObserver(Runnable observer) {
        if (observer != null && !STORE_OBSERVERS.contains(observer)) {
            STORE_OBSERVERS.add(observer);
        }
    }

    public static void removeStoreObserver(Runnable observer) {
        STORE_OBSERVERS.remove(observer);
    }

    public RongIMClient getRongIMClient() {
        return client;
    }

    /** The listener is told the unread total of the given types now and whenever it changes. */
    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
            Conversation.ConversationType... conversationTypes) {
        Set<Conversation.ConversationType> types = EnumSet.noneOf(Conversation.ConversationType.class);
        if (conversationTypes != null) {
            for (Conversation.ConversationType type : conversationTypes) {
                if (type != null) {
                    types.add(type);
                }
            }
        }
        unreadCountTypes = types;
        unreadCountListener = listener;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                notifyUnreadCountChanged();
            }
        });
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo == null || userInfo.getUserId() == null) {
            return;
        }
        synchronized (LOCK) {
            USER_INFO_CACHE.put(userInfo.getUserId(), userInfo);
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                notifyStoreObservers();
            }
        });
    }

    /** The cached info of the user, else what the UserInfoProvider returns (null if neither knows). */
    public UserInfo getUserInfo(String userId) {
        UserInfo cached = cachedUserInfo(userId);
        return cached != null ? cached : lookUpUserInfo(userId);
    }

    /** Opens the conversation: ACTION_VIEW rong://<package>/conversation/private?targetId=..&title=.. */
    public void startPrivateChat(Context context, String targetId, String title) {
        if (context == null || targetId == null || targetId.isEmpty()) {
            throw new IllegalArgumentException("context and targetId are required");
        }
        Uri.Builder builder = new Uri.Builder()
                .scheme("rong")
                .authority(context.getPackageName())
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetId);
        if (title != null) {
            builder.appendQueryParameter("title", title);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** All conversations, the one with the newest message first. */
    public List<Conversation> getConversationList() {
        List<ConversationRecord> records;
        List<Conversation> untitled = new ArrayList<>();
        synchronized (LOCK) {
            records = new ArrayList<>(CONVERSATIONS.values());
            Collections.sort(records, new Comparator<ConversationRecord>() {
                @Override
                public int compare(ConversationRecord a, ConversationRecord b) {
                    return a.order < b.order ? 1 : (a.order > b.order ? -1 : 0);
                }
            });
            for (ConversationRecord record : records) {
                Message latest = record.messages.get(record.messages.size() - 1);
                untitled.add(new Conversation(record.type, record.targetId, null, latest.getContent(),
                        latest.getSentTime(), record.unreadCount));
            }
        }
        List<Conversation> result = new ArrayList<>();
        for (Conversation conversation : untitled) {
            result.add(new Conversation(conversation.getConversationType(), conversation.getTargetId(),
                    titleOf(conversation.getTargetId()), conversation.getLatestMessage(),
                    conversation.getSentTime(), conversation.getUnreadMessageCount()));
        }
        return result;
    }

    /** The messages of one conversation, oldest first (empty if there is none). */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        synchronized (LOCK) {
            ConversationRecord record = CONVERSATIONS.get(keyOf(type, targetId));
            return record != null ? new ArrayList<>(record.messages) : new ArrayList<Message>();
        }
    }

    /** Marks the conversation read; returns whether it had unread messages. */
    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        synchronized (LOCK) {
            ConversationRecord record = CONVERSATIONS.get(keyOf(type, targetId));
            if (record == null || record.unreadCount == 0) {
                return false;
            }
            record.unreadCount = 0;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                notifyUnreadCountChanged();
                notifyStoreObservers();
            }
        });
        return true;
    }

    /** Unread messages over all conversations. */
    public int getTotalUnreadCount() {
        return countUnread(EnumSet.allOf(Conversation.ConversationType.class));
    }

    private static int countUnread(Set<Conversation.ConversationType> types) {
        int count = 0;
        synchronized (LOCK) {
            for (ConversationRecord record : CONVERSATIONS.values()) {
                if (types.contains(record.type)) {
                    count += record.unreadCount;
                }
            }
        }
        return count;
    }

    private static String titleOf(String userId) {
        UserInfo info = cachedUserInfo(userId);
        if (info == null) {
            info = lookUpUserInfo(userId);
        }
        if (info == null || info.getName() == null || info.getName().isEmpty()) {
            return userId;
        }
        return info.getName();
    }

    private static UserInfo cachedUserInfo(String userId) {
        synchronized (LOCK) {
            return USER_INFO_CACHE.get(userId);
        }
    }

    private static UserInfo lookUpUserInfo(String userId) {
        UserInfoProvider provider = userInfoProvider;
        if (provider == null || userId == null) {
            return null;
        }
        UserInfo info = provider.getUserInfo(userId);
        if (info != null && cacheUserInfo) {
            synchronized (LOCK) {
                USER_INFO_CACHE.put(userId, info);
            }
        }
        return info;
    }

    private static void notifyUnreadCountChanged() {
        RongIM current = instance;
        if (current == null) {
            return;
        }
        OnReceiveUnreadCountChangedListener listener = current.unreadCountListener;
        if (listener != null) {
            listener.onMessageIncreased(countUnread(current.unreadCountTypes));
        }
    }

    private static void notifyStoreObservers() {
        for (Runnable observer : STORE_OBSERVERS) {
            observer.run();
        }
    }

    private static String keyOf(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }

    /** Runs the task now when on the main thread, else posts it there. */
    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            postToMain(task);
        }
    }

    /** Posts the task to the main thread; it is dropped if reset() is called before it runs. */
    private static void postToMain(final Runnable task) {
        final int postedGeneration = generation;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (postedGeneration == generation) {
                    task.run();
                }
            }
        });
    }

    private static final class ConversationRecord {

        final Conversation.ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<>();
        int unreadCount;
        long order;

        ConversationRecord(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }
}
