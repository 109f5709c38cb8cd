/*
 * Signs the user in and prepares the push and messaging sessions before opening MainActivity. A
 * tap on the login button validates both fields and sends request 10. onSucceed handles request 10
 * by storing the credentials, the user in UserSession and the API token, and by registering a
 * JPush alias. It then either reuses a cached messaging token or requests one as request 20. On
 * success, request 20 caches that token under the user id and connects. Every outcome of request
 * 20, whether success, error or failure, ends by opening MainActivity and finishing.
 */
package com.hzy.dingyoupin.app.my;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.app.UserSession;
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

public class LoginActivity extends Activity implements View.OnClickListener, OnResponseListener<String> {
    private EditText phoneInput, passwordInput;
    private TextView loginButton;
    /**
     * This is true unless the launcher passes startNormal as false; when it is false, leaving with
     * back still opens MainActivity.
     */
    private boolean startNormal;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        startNormal = getIntent().getBooleanExtra("startNormal", true);

        phoneInput = (EditText) findViewById(R.id.et_phone_num);
        passwordInput = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.tv_forgot_password).setOnClickListener(this);
        loginButton = (TextView) findViewById(R.id.tv_login);

        findViewById(R.id.iv_back).setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_forgot_password:
                Toast.makeText(this, "功能未实现", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_login:
                DypApi api = new DypApi();
                String account, password;
                account = phoneInput.getText().toString();
                password = passwordInput.getText().toString();
                // Empty fields are rejected with a toast before any request is sent, and the early
                // return keeps the button enabled.
                if (TextUtils.isEmpty(account)) {
                    Toast.makeText(this, "用户名为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "密码为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The stored token, if there is one, is sent with the credentials. Disabling the
                // button blocks duplicate submissions until onSucceed or onFailed for request code
                // 10 enables it again.
                api.login(10, account, password, TokenStore.getToken(this), this);
                loginButton.setEnabled(false);
                break;
        }
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSucceed(int requestCode, Response<String> response) {
        // The request code tells the two calls apart: 10 is the login from onClick, and 20 is the
        // messaging token request sent after a login that has no cached token.
        switch (requestCode) {
            case 10:
                String result = response.get();
                // the response carries the user token, so its body is not logged
                NoopLogger.log("login result received");
                HttpRespBean http = JsonUtils.parseObject(this, result, HttpRespBean.class);
                // The button is re-enabled before the envelope is checked, so an unparsable reply
                // still lets the user retry.
                loginButton.setEnabled(true);
                if (http == null) {
                    break;
                }

                // Code 0 shows a failure toast and code 1 is success. Any other code leaves the
                // screen as it is, with the button enabled.
                switch (http.getCode()) {
                    case 0:
                        Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // The credentials are read again from the fields and saved in the default
                        // shared preferences under account and password.
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
                        String account = phoneInput.getText().toString();
                        String password = passwordInput.getText().toString();
                        pref.edit().putString("account", account)
                                .putString("password", password)
                                .apply();

                        Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                        String resultStr = http.getResult();
                        // If the user result does not parse, currentUser becomes null and the flow
                        // stops here. needLogin stays unchanged and the user stays on this screen.
                        UserSession.currentUser = JsonUtils.parseObject(this, resultStr, UserInfoBean.class);
                        if (UserSession.currentUser == null) {
                            break;
                        }
                        UserSession.needLogin = false;
                        // The API token is stored only when the server returns a non-empty one, so
                        // an empty value keeps the previously stored token.
                        if(!TextUtils.isEmpty(UserSession.currentUser.token)){
                            TokenStore.saveToken(this, UserSession.currentUser.token);
                        }

                        //极光推送
                        JPushInterface.init(getApplicationContext());
                        JPushInterface.resumePush(getApplicationContext());
                        // The alias is the user id as text, so user 42 gives alias 42. The 1 is
                        // the sequence number that JPush passes back with the alias result.
                        JPushInterface.setAlias(this, 1, UserSession.currentUser.id + "");

                        DypApi api = new DypApi();
                        RongImHelper helper = new RongImHelper(this);
                        // Messaging tokens are cached in the same default preferences under the
                        // bare user id (key 42 for user 42), so each account on the device keeps
                        // its own token.
                        String rongTokenStr = pref.getString("" + UserSession.currentUser.id,null);

                        // Without a cached token, the flow waits for request 20 before moving on.
                        // With one, it connects at once and goes straight to MainActivity.
                        if(TextUtils.isEmpty(rongTokenStr)) {
                            String token = TokenStore.getToken(this);
                            api.getToken(20, UserSession.currentUser.id, UserSession.currentUser.name, token, this);
                        }else {
                            helper.connectIfMainProcess(rongTokenStr, null);
                            Intent intent = new Intent(this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        break;
                }
                break;
            case 20:
                // the response carries a token, so its body is not logged
                NoopLogger.log("get token resp received");
                TokenBean bean;
                try {
                    // This reply is parsed straight into TokenBean rather than through the
                    // HttpRespBean envelope. A parse exception skips the token and opens
                    // MainActivity.
                    bean = JSON.parseObject(response.get(), TokenBean.class);
                } catch (Exception e) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                }

                // A null bean is treated as code 0 and falls into the default branch. Only code
                // 200 stores and uses the token; either way the user reaches MainActivity, so the
                // messaging token is not required to finish logging in.
                switch (bean == null ? 0 : bean.code) {
                    case 200:
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
                        // currentUser is non-null here, because request 20 is sent only after the
                        // null check in the login branch.
                        int userId = UserSession.currentUser.id;
                        pref.edit().putString("" + userId, bean.token).apply();
                        RongImHelper helper = new RongImHelper(this);
                        helper.connectIfMainProcess(bean.token,null);
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    default:
                        Intent intent2 = new Intent(this, MainActivity.class);
                        startActivity(intent2);
                        finish();
                        break;
                }
                break;
        }

    }

    @Override
    public void onFailed(int requestCode, Response<String> response) {
        switch (requestCode){
            case 10:
                // A failed login re-enables the button so the user can retry. A failed token
                // request, like every other token outcome, still opens MainActivity.
                Log.i("info", "login fail resp=" + response.get());
                Toast.makeText(this, "登录超时，请稍后重试", Toast.LENGTH_SHORT).show();
                loginButton.setEnabled(true);
                break;
            case 20:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }

    }

    @Override
    public void onFinish(int requestCode) {

    }

    @Override
    public void onBackPressed() {
        // The base call finishes this activity first; when it was opened with startNormal false,
        // MainActivity is started in its place.
        super.onBackPressed();
        if (!startNormal) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
