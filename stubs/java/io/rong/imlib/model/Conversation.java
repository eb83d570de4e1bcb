// Stand-in for the RongCloud IM SDK's Conversation, which no registry serves: a snapshot of one
// conversation (type, other party, title, latest message, unread count) and the conversation types.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE("private"),
        DISCUSSION("discussion"),
        GROUP("group"),
        SYSTEM("system"),
        APP_PUBLIC_SERVICE("app_public_service"),
        PUBLIC_SERVICE("public_service");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final String conversationTitle;
    private final MessageContent latestMessage;
    private final long sentTime;
    private final int unreadMessageCount;

    public Conversation(ConversationType conversationType, String targetId, String conversationTitle,
            MessageContent latestMessage, long sentTime, int unreadMessageCount) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.conversationTitle = conversationTitle;
        this.latestMessage = latestMessage;
        this.sentTime = sentTime;
        this.unreadMessageCount = unreadMessageCount;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    /** The sent time of the latest message. */
    public long getSentTime() {
        return sentTime;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }
}
