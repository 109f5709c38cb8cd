/*
 * Splash screen that either waits a second and routes a logged-out user onward, or logs in
 * automatically with the saved account and password. The login is asynchronous: DypApi.login is
 * sent with request code 10 and this activity as listener, so onSucceed and onFailed branch on
 * that code. A successful login stores the user in UserSession, registers for push, and connects
 * to the chat service. The chat token comes from preferences under the user id, or from a second
 * request with code 20 when none is cached. Each login outcome leads to MainActivity, directly or
 * after the token request returns.
 */
package com.hzy.dingyoupin.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.bean.TokenBean;
import com.hzy.dingyoupin.bean.UserInfoBean;
import com.hzy.dingyoupin.helper.RongImHelper;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.NoopLogger;
import com.hzy.dingyoupin.util.TokenStore;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.NoHttp;

public class LoadingActivity extends Activity implements OnResponseListener<String> {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // The login request below may be sent from this screen, so NoHttp must be ready here.
        NoHttp.initialize(getApplicationContext());
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String username = preferences.getString("account", null);
        String password = preferences.getString("password", null);
        // An automatic login needs both credentials; if either is missing or empty, the delayed
        // route is taken.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            // A missing flag means a first run, as in GuideActivity, which clears the flag, so the
            // guide shows once and later starts lead to MainActivity.
            final boolean isFirst = preferences.getBoolean("isFirst", true);
            Handler handler = new Handler();
            Runnable loadRun = new Runnable() {
                @Override
                public void run() {
                    if (isFirst) {
                        Intent intent = new Intent(LoadingActivity.this, GuideActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            };
            // The one-second delay keeps the splash visible. The Handler is created on the main
            // thread, so the runnable runs there too.
            handler.postDelayed(loadRun, 1000);
        } else {
            // The value from TokenStore is sent as the device id, and request code 10 tags the
            // reply for onSucceed.
            String deviceId = TokenStore.getToken(this);
            new DypApi().login(10, username, password,deviceId, this);
        }
    }

    @Override
    public void onStart(int i) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what) {
            case 10: // 自动登录
                String jsonResult = response.get();
                NoopLogger.log("loading page,login result received");
                HttpRespBean resp = JsonUtils.parseObject(this, jsonResult, HttpRespBean.class);
                // If the response cannot be parsed, MainActivity opens without a login.
                if(resp == null){
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                // Code 1 is success and 4000 is an expired auto-login. Code 0 and any other code
                // are treated as failure and show the server's message.
                switch (resp.getCode()){
                    case 1: // 登录成功
                        Toast.makeText(this,"登录成功",Toast.LENGTH_SHORT).show();
                        // If the user cannot be parsed, needLogin stays true and MainActivity
                        // opens without a login.
                        UserSession.currentUser = JsonUtils.parseObject(this,resp.getResult(),UserInfoBean.class);
                        if(UserSession.currentUser!=null){
                            NoopLogger.log("login ok userid=" + UserSession.currentUser.id);
                            UserSession.needLogin = false;
                            if(!TextUtils.isEmpty(UserSession.currentUser.token)){
                                // Only a non-empty token replaces the stored one; an empty token
                                // keeps the earlier value.
                                TokenStore.saveToken(this,UserSession.currentUser.token);
                            }
                            JPushInterface.init(getApplicationContext());
                            JPushInterface.resumePush(getApplicationContext());
                            JPushInterface.setAlias(this, 1,""+UserSession.currentUser.id);


                            //登录融云系统
                            DypApi dypApi = new DypApi();
                            RongImHelper rongImHelper = new RongImHelper(this);
                            int id = UserSession.currentUser.id;
                            // The chat token is cached under the user id as the key, the same key
                            // case 20 writes. A later start as user 42 reads key "42" and skips
                            // the fetch.
                            String token =
                                    PreferenceManager
                                            .getDefaultSharedPreferences(this)
                                            .getString(""+id, null);
                            if(TextUtils.isEmpty(token)){
                                String deviceId = TokenStore.getToken(this);
                                // The reply returns to onSucceed as code 20, which connects and
                                // opens MainActivity; this screen stays open until then.
                                dypApi.getToken(20,UserSession.currentUser.id, UserSession.currentUser.name,deviceId, this);
                            }else {
                                rongImHelper.connectIfMainProcess(token,null);
                                finish();
                                Intent intent = new Intent(this, MainActivity.class);
                                startActivity(intent);
                            }
                        }else {
                            Intent intent = new Intent(this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        break;
                    case 0: // 登录失败
                    default:
                        Toast.makeText(this,resp.getMessage(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    // Cases match by value, not by position, so code 4000 lands here even though
                    // default comes earlier.
                    case 4000: // 自动登录已过期
                        Toast.makeText(this,"自动登录有效期已过，请手动登录", Toast.LENGTH_SHORT).show();
                        // The intent variable declared in an earlier case is in scope for the
                        // whole switch block, so it is reassigned here.
                        intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                }
                break;
            case 20: // 获取融云token
                TokenBean tokenBean;
                // Any fastjson parse error is caught and treated as a null bean.
                try {
                    tokenBean = JSON.parseObject(response.get(),TokenBean.class);
                } catch (Exception e) {
                    tokenBean = null;
                }
                // An unparsed or empty reply goes to MainActivity, as any code other than 200.
                switch (tokenBean == null ? 0 : tokenBean.code){
                    case 200:
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                        // Depends on currentUser having been set by the code 10 branch, which is
                        // the only place here that sends request 20.
                        int id = UserSession.currentUser.id;
                        preferences.edit().putString(""+id,tokenBean.token).apply();
                        new RongImHelper(this).connectIfMainProcess(tokenBean.token,null);
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    default:
                        intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        finish();
                }
            // Case 20 falls through to this empty default, which adds nothing.
            default:
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Either failed request still moves on to MainActivity; only a failed login shows a
        // timeout message.
        switch (what) {
            case 10:
                Toast.makeText(this,"登录超时，请稍后重试", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case 20:
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish(int i) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics pairs onResume with onPause to time this page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
