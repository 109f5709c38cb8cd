// Stand-in for RongIM's RongIM (chat UI kit): keeps the providers the app sets, and opens the app's own
// chat screens by the URIs its manifest declares (rong://<package>/conversationlist, /conversation/<type>).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static UserInfoProvider userInfoProvider;
    private static ConversationClickListener conversationClickListener;

    /** Nothing to set up without a chat cloud. */
    public static void init(Context context) {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Keeps the provider of user names and portraits (isCacheUserInfo: the stand-in keeps no cache). */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    /** The provider the app set, or null. */
    public UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    /** The click listener the app set, or null. */
    public ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    /**
     * Opens the conversation list: ACTION_VIEW of rong://<package>/conversationlist?<type>=<aggregated>
     * for each entry of supportedConversation (e.g. ?private=false).
     */
    public void startConversationList(Context context, Map<String, Boolean> supportedConversation) {
        Uri.Builder uri = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .appendPath("conversationlist");
        for (Map.Entry<String, Boolean> entry : supportedConversation.entrySet()) {
            uri.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        start(context, uri.build());
    }

    /**
     * Opens a conversation: ACTION_VIEW of
     * rong://<package>/conversation/<type name>?targetId=<targetId>&title=<title>.
     */
    public void startConversation(Context context, Conversation.ConversationType conversationType,
                                  String targetId, String title) {
        Uri uri = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .appendPath("conversation").appendPath(conversationType.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        start(context, uri);
    }

    /** Ends the chat connection. */
    public void disconnect() {
        RongIMClient.disconnect();
    }

    private static void start(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** Clicks in a conversation; returning true means the app handled the click. */
    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }
}
