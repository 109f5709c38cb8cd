/*
 * Shows the chat conversation list screen and lets the user open a private RongIM chat from the
 * chat button, while the back button closes the screen. The chat target is read from UserSession
 * when the button is tapped, not when the screen is created.
 */
package com.hzy.dingyoupin.app.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.UserSession;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 融云聊天会话列表
 */
public class ConversationListActivity extends FragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any failure here falls into the catch below, including a missing current
                    // user or custom record. It only shows a toast, so a tap never crashes the
                    // screen.
                    int id = UserSession.currentUser.custom.id;
                    String name = UserSession.currentUser.custom.getName();
                    RongIM.getInstance().startConversation(ConversationListActivity.this, Conversation.ConversationType.PRIVATE, "" + id, name);
                } catch (Exception e) {
                    Toast.makeText(ConversationListActivity.this, "发起聊天失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
