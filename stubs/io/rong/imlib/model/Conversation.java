// Stand-in for RongIM's Conversation: only its conversation types are used.
package io.rong.imlib.model;

public class Conversation {

    /**
     * Only PRIVATE exists here, whereas RongIM's type also has GROUP, CHATROOM, SYSTEM and others.
     */
    public enum ConversationType {
        PRIVATE("private");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        /** The type's name as it appears in conversation URIs, e.g. "private". */
        public String getName() {
            return name;
        }
    }
}
