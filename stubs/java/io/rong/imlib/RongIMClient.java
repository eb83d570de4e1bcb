// Stand-in for the RongCloud IM SDK's RongIMClient, which no registry serves: the connected client
// (which user it is connected as) and the connection and message callback types.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN
    }

    public abstract static class ConnectCallback {

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        /** Called on the main thread for each delivered message; left is how many are still queued. */
        boolean onReceived(Message message, int left);
    }

    private final String currentUserId;

    public RongIMClient(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }
}
