/*
 * Main screen with a bottom RadioGroup of five tabs that swap fragments into one container, plus
 * app-wide setup of analytics, chat, events and permissions. onCreate initializes NoHttp, Umeng
 * and RongIM, registers for EventBus, requests phone and storage permissions, and selects the home
 * tab. onCheckedChanged gates every tab except home on UserSession.needLogin. When no one is
 * logged in it opens LoginActivity and re-checks the previous tab. Tabs can also be switched from
 * outside through an EventBus MessageEvent, checkTab, a radioBtnId extra in onNewIntent, or
 * PlanListActivity.selectedIndex read in onResume.
 */
package com.hzy.dingyoupin.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.demand.DemandPublishFragment;
import com.hzy.dingyoupin.app.my.LoginActivity;
import com.hzy.dingyoupin.app.my.MyFragment;
import com.hzy.dingyoupin.app.order2.OrderFragment;
import com.hzy.dingyoupin.app.plan.CartFragment;
import com.hzy.dingyoupin.app.plan.PlanHomeFragment;
import com.hzy.dingyoupin.app.plan.PlanListActivity;
import com.hzy.dingyoupin.bean.MessageEvent;
import com.hzy.dingyoupin.util.FileUtils;
import com.hzy.dingyoupin.util.PermissionManager;
import com.hzy.dingyoupin.util.SystemUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.NoHttp;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class MainActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnResponseListener<String> {
    public View contentContainer;
    public View rootView;
    private RadioGroup tabGroup;
    private PlanHomeFragment homeFragment;
    private DemandPublishFragment demandFragment;
    private MyFragment myFragment;
    /**
     * Id of the last tab actually shown; it is -1 only until onCreate checks the home tab.
     */
    private int lastCheckedId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NoHttp.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_2);

        UMConfigure.init(getApplicationContext(), null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);

        RongIMClient.init(getApplicationContext());
        RongIM.init(getApplicationContext());
        // For the logged-in user's own id, the provider returns that user's name and face; for any
        // other id it returns the custom contact's. Each face path is appended to the media host.
        // It reads UserSession.currentUser, so a user must be logged in whenever the chat asks.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                UserInfo info;
                // The chat passes ids as strings, so the int id is turned into text before
                // comparing.
                if (("" + UserSession.currentUser.id).equals(s)) {
                    String imgUrl = "http://media.example" + UserSession.currentUser.getFace();
                    info = new UserInfo(s, UserSession.currentUser.name, Uri.parse(imgUrl));
                } else {
                    String url = "http://media.example" + UserSession.currentUser.custom.face;
                    info = new UserInfo(s, UserSession.currentUser.custom.getName(), Uri.parse(url));
                }
                return info;
            }
        }, true);
        RongIM.setConversationClickListener(new ConversationClickHandler());

        // Unregistered in onDestroy. While registered, onRecvMsg receives each posted MessageEvent
        // on the main thread.
        EventBus.getDefault().register(this);
        String[] permissions = new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionManager.getInstance().requestPermissions(this, permissions, new PermissionHandler());

        homeFragment = new PlanHomeFragment();
        demandFragment = new DemandPublishFragment();
        myFragment = new MyFragment();

        tabGroup = (RadioGroup) this.findViewById(R.id.rg_items);
        tabGroup.setOnCheckedChangeListener(this);
        // The listener is attached first, so this check triggers onCheckedChanged, which loads
        // homeFragment and sets lastCheckedId.
        tabGroup.check(R.id.rb_home);
        contentContainer = findViewById(R.id.ll_container);
        rootView = findViewById(R.id.rl_root_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SystemUtils.setEnabled(false);
        // PlanListActivity leaves a tab id here to request a switch. It is reset to -1 afterwards,
        // so the switch happens only once.
        if (PlanListActivity.selectedIndex != -1) {
            tabGroup.check(PlanListActivity.selectedIndex);
            PlanListActivity.selectedIndex = -1;
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SystemUtils.setEnabled(true);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_home:
                // Home and demand reuse the fragments made in onCreate. Cart, order and my get a
                // new fragment each time they are selected, so their state is rebuilt.
                getFragmentManager().beginTransaction().replace(R.id.ll_container, homeFragment).commit();
                break;
            case R.id.rb_cart:
                // A logged-out tap opens LoginActivity with startNormal false and re-checks the
                // previous tab. Starting on home and tapping cart, group.check(rb_home) runs this
                // method again for home, and the return means cart is never recorded.
                if (UserSession.needLogin) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    intent.putExtra("startNormal", false);
                    startActivity(intent);
                    Toast.makeText(this,"请先登录", Toast.LENGTH_SHORT).show();
                    if (lastCheckedId != -1) {
                        group.check(lastCheckedId);
                    }
                    return;
                }
                getFragmentManager().beginTransaction().replace(R.id.ll_container, new CartFragment()).commit();
                break;
            case R.id.rb_demand:
                if (UserSession.needLogin) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);

                    intent.putExtra("startNormal", false);
                    startActivity(intent);
                    Toast.makeText(this,"请先登录", Toast.LENGTH_SHORT).show();
                    if (lastCheckedId != -1) {
                        group.check(lastCheckedId);
                    }
                    return;
                }
                getFragmentManager().beginTransaction().replace(R.id.ll_container, demandFragment).commit();
                break;

            case R.id.rb_order:
                if (UserSession.needLogin) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);

                    intent.putExtra("startNormal", false);
                    startActivity(intent);
                    Toast.makeText(this,"请先登录", Toast.LENGTH_SHORT).show();
                    if (lastCheckedId != -1) {
                        group.check(lastCheckedId);
                    }
                    return;
                }
                getFragmentManager().beginTransaction().replace(R.id.ll_container, new OrderFragment()).commit();
                break;
            case R.id.rb_my:
                if (UserSession.needLogin) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);

                    intent.putExtra("startNormal", false);
                    startActivity(intent);
                    Toast.makeText(this,"请先登录", Toast.LENGTH_SHORT).show();
                    if (lastCheckedId != -1) {
                        group.check(lastCheckedId);
                    }
                    return;
                }
                getFragmentManager().beginTransaction().replace(R.id.ll_container, new MyFragment()).commit();
                break;
        }
        // Reached only after a tab is shown, so a refused tab never becomes the fallback.
        lastCheckedId = checkedId;
    }


    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {

    }

    /**
     * Only failures are logged; the other request callbacks do nothing.
     */
    @Override
    public void onFailed(int what, Response<String> response) {
        Log.i("info","login fail,resp="+response.get());
    }

    @Override
    public void onFinish(int what) {

    }

    @Override
    public void onClick(View v) {
        // Starts a private chat with the current user's custom contact. Any exception, such as no
        // logged-in user or no contact, shows a failure toast instead.
        switch (v.getId()) {
            case R.id.tv_start_chat:
                int id;
                String name;
                try {
                    id = UserSession.currentUser.custom.id;
                    name = UserSession.currentUser.custom.getName();
                    RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, "" + id, name);
                } catch (Exception e) {
                    Toast.makeText(this,"发起聊天失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvMsg(MessageEvent e) {
        // e.id must be a RadioButton id in the group. Checking it fires onCheckedChanged, so the
        // same login gate applies.
        RadioButton rb = (RadioButton) tabGroup.findViewById(e.id);
        rb.setChecked(true);
    }

    /**
     * Takes the same route as onRecvMsg, for callers that hold a reference to this activity.
     */
    public void checkTab(int id) {
        RadioButton rb = (RadioButton) tabGroup.findViewById(id);
        rb.setChecked(true);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // setIntent makes later getIntent calls return this intent rather than the one that first
        // started the activity.
        setIntent(newIntent);
        // A radioBtnId of -1 means no tab change. isGoLogin opens LoginActivity without the
        // startNormal extra.
        int radioBtnId = newIntent.getIntExtra("radioBtnId", -1);
        boolean isGoLogin = newIntent.getBooleanExtra("isGoLogin", false);
        if (radioBtnId != -1) {
            RadioButton rb = (RadioButton) tabGroup.findViewById(radioBtnId);
            rb.setChecked(true);
        }
        if (isGoLogin) {
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);

            startActivity(intent);
        }
    }

    /**
     * Nothing more happens once permissions are granted.
     */
    class PermissionHandler implements PermissionManager.PermissionCallback {
        @Override
        public void onGranted() {

        }
    }

    class ConversationClickHandler implements RongIM.ConversationClickListener {

        @Override
        public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
            return false;
        }

        @Override
        public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
            return false;
        }

        @Override
        public boolean onMessageClick(Context context, View view, Message message) {
            // 判断是否音频或者视频文件，选择启动系统播放器，还是展示默认预览页面
            MessageContent messageContent = message.getContent();
            if (messageContent instanceof FileMessage) {
                // 未下载的文件没有本地路径，使用默认操作
                if (((FileMessage) messageContent).getLocalPath() == null) {
                    return false;
                }
                // 获取文件真实路径
                String localPath = ((FileMessage) messageContent).getLocalPath().getEncodedPath();
                File file = new File(localPath);
                // 获取文件类型
                String mimetype = FileUtils.getMimeType(file);

                // Matching is by substring, so types such as "audio/mpeg" and "video/mp4" both
                // count.
                if (!TextUtils.isEmpty(mimetype) && (mimetype.contains("audio") || mimetype.contains("video"))) {
                    return true;//返回true，使用自定义操作
                }
            }
            return false;//返回false，使用默认操作
        }

        @Override
        public boolean onMessageLinkClick(Context context, String s, Message message) {
            return false;
        }

        @Override
        public boolean onMessageLongClick(Context context, View view, Message message) {
            return false;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so PermissionManager can complete the request started in onCreate.
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);


        // 停止jpush推送
        JPushInterface.stopPush(getApplicationContext());
    }

    @Override
    public void onBackPressed() {

        // Back sends the whole task to the background instead of finishing, so this screen and its
        // state stay alive.
        moveTaskToBack(true);
    }
}
