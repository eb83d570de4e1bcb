// Part of the RongCloud IM kit stand-in: the text the kit's views show for a message payload.
package io.rong.imkit.fragment;

import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

final class MessageText {

    private MessageText() {
    }

    static String of(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        return "";
    }
}
