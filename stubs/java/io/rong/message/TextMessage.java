// Stand-in for the RongCloud IM SDK's TextMessage, which no registry serves: a plain text message payload.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {

    private final String content;

    private TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text != null ? text : "");
    }

    public String getContent() {
        return content;
    }
}
