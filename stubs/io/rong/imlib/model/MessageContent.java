// Stand-in for RongIM's MessageContent: the base of a message's content.
package io.rong.imlib.model;

/**
 * Unlike RongIM's, it has no abstract encode().
 */
public abstract class MessageContent {
}
