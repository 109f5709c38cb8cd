/*
 * Exercises chat through the RongIM classes. Logging in caches a chat token per user in
 * preferences and connects with it. The chat icons open the conversation list through an implicit
 * ACTION_VIEW intent that the manifest resolves. The chat buttons start a rong-scheme private
 * conversation with the manager, or show a failure toast when no one is logged in. MainActivity's
 * user-info provider and message-click listener are checked through RongIM's getters after it is
 * created.
 */
package com.hzy.dingyoupin.app.chat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.hzy.dingyoupin.AppTest;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.app.order2.PlanPhaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: chat through the RongIM stand-in. */
public class ChatTest extends AppTest {

    @Test
    public void loginConnectsChatWithTheTokenCachedPerUser() {
        // Disconnecting clears the previous token, so the check below reads this login's token.
        RongIMClient.disconnect();
        logIn();
        String fetched = prefs().getString("" + ShopUser.ID, null);
        // With nothing cached, the token is fetched from the server and stored under the user id.
        assertTrue(fetched.startsWith("chat-1-"));
        assertEquals(fetched, RongIMClient.getToken());

        RongIMClient.disconnect();
        // The overwritten entry must be used as is on the next login, without asking the server.
        prefs().edit().putString("" + ShopUser.ID, "cached-chat-token").commit();
        logIn();
        assertEquals("cached-chat-token", RongIMClient.getToken());
    }

    @Test
    public void chatIconsOfAPhaseScreenAndTheHomeTitleBarOpenTheConversationList() {
        logIn();
        PlanPhaseActivity phase = open(PlanPhaseActivity.class, new Intent().putExtra("orderid", 101).putExtra("state", "等待方案"));
        phase.findViewById(R.id.iv_chat).performClick();
        ConversationListActivity list = conversationList(phase);
        list.findViewById(R.id.iv_back).performClick();
        assertTrue(list.isFinishing());

        MainActivity main = open(MainActivity.class, new Intent());
        // One looper step runs work that MainActivity posted during setup, before its title-bar
        // icon is clicked.
        await(() -> true);
        main.findViewById(R.id.iv_conversation_list).performClick();
        conversationList(main);
    }

    @Test
    public void chatButtonsStartAPrivateConversationWithTheManager() {
        logIn();
        ConversationListActivity list = open(ConversationListActivity.class, new Intent());
        list.findViewById(R.id.tv_chat).performClick();
        assertConversationWithManager(shadowOf(list).getNextStartedActivity());

        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.tv_start_chat).performClick();
        assertConversationWithManager(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withNoUserStartingAChatFails() {
        ConversationListActivity list = open(ConversationListActivity.class, new Intent());
        list.findViewById(R.id.tv_chat).performClick();
        assertEquals("发起聊天失败", lastToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.tv_start_chat).performClick();
        assertEquals("发起聊天失败", lastToast());
    }

    @Test
    public void mainActivityAnswersUserInfoAndDecidesMessageClicksByFileType() throws IOException {
        logIn();
        // The provider and listener are cleared first, so what is read back was set by the
        // MainActivity opened next.
        RongIM.setUserInfoProvider(null, false);
        RongIM.setConversationClickListener(null);
        open(MainActivity.class, new Intent());
        UserInfo me = RongIM.getInstance().getUserInfoProvider().getUserInfo("" + ShopUser.ID);
        assertEquals("张先生", me.getName());
        assertEquals("http://media.example/uploads/face/u1.png", me.getPortraitUri().toString());
        UserInfo manager = RongIM.getInstance().getUserInfoProvider().getUserInfo("9001");
        assertEquals("李经理", manager.getName());
        assertEquals("http://media.example/uploads/face/m9001.png", manager.getPortraitUri().toString());

        RongIM.ConversationClickListener clicks = RongIM.getInstance().getConversationClickListener();
        Activity context = open(ConversationListActivity.class, new Intent());
        // Audio and video files are handled by the listener and return true; other files, a file
        // message without a URI, and non-file content return false, which leaves them to the
        // default handling.
        assertTrue(clicks.onMessageClick(context, null, fileMessage("song.mp3")));
        assertTrue(clicks.onMessageClick(context, null, fileMessage("clip.mp4")));
        assertFalse(clicks.onMessageClick(context, null, fileMessage("offer.pdf")));
        assertFalse(clicks.onMessageClick(context, null, new Message(new FileMessage(null)))); // not downloaded yet
        assertFalse(clicks.onMessageClick(context, null, new Message(new MessageContent() { })));
    }

    private static Message fileMessage(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // The file only has to exist under the given name; its content is 16 zero bytes.
        Files.write(file.toPath(), new byte[16]);
        return new Message(new FileMessage(Uri.fromFile(file)));
    }

    /** The activity opened the conversation list: the stand-in's intent resolves through the manifest. */
    private static ConversationListActivity conversationList(Activity from) {
        // The intent is implicit, so resolveActivity proves that the manifest has a matching
        // filter. The list is then opened with the same intent, keeping its data.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        ResolveInfo resolved = from.getPackageManager().resolveActivity(started, 0);
        assertEquals(ConversationListActivity.class.getName(), resolved.activityInfo.name);
        return open(ConversationListActivity.class, started);
    }

    private static void assertConversationWithManager(Intent started) {
        // The conversation is fully described by the URI: scheme, private-conversation path, and
        // the manager's id and title as query parameters.
        Uri uri = started.getData();
        assertEquals("rong", uri.getScheme());
        assertEquals("/conversation/private", uri.getPath());
        assertEquals("9001", uri.getQueryParameter("targetId"));
        assertEquals("李经理", uri.getQueryParameter("title"));
    }
}
