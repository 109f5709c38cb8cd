// Stand-in for RongIM's Message: a chat message and its content.
package io.rong.imlib.model;

/**
 * Only the content is kept, whereas RongIM's Message also holds ids, sender and times.
 */
public class Message {
    private final MessageContent content;

    public Message(MessageContent content) {
        this.content = content;
    }

    public MessageContent getContent() {
        return content;
    }
}
