/*
 * Feedback screen: submit sends the typed text with the session user id and stored token to the
 * server, and refuses empty text with a toast. Code 1 in the reply shows a success toast and
 * closes the screen. Any other code, or a reply that does not parse, shows a failure toast, and a
 * network failure shows the timeout message. Resume and pause are reported to the Umeng analytics
 * agent.
 */
package com.hzy.dingyoupin.app.my;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.UserSession;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.TokenStore;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * Description: 意见反馈
 */
public class OpinionFeedbackActivity extends Activity implements View.OnClickListener, OnResponseListener<String> {
    /**
     * Feedback text box, read only when submit is tapped.
     */
    private EditText contentInput;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion_feedback);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        contentInput = findViewById(R.id.et_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_submit:
                String content = contentInput.getText().toString();
                // TextUtils.isEmpty rejects only a zero-length text. A text of spaces is still
                // sent.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, "内容为空，不能提交", Toast.LENGTH_SHORT).show();
                    return;
                }

                String token = TokenStore.getToken(this);
                // The reply arrives in onSucceed or onFailed on this activity.
                new DypApi(this).submitFeedback(10, UserSession.currentUser.id, content, token, this);
                break;
        }
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        String result = response.get();
        Log.i("info", "submit opinion resp=" + result);
        HttpRespBean respBean = JsonUtils.parseObject(this, result, HttpRespBean.class);
        // A null parse result is mapped to 0, so it falls into the failure branch instead of
        // throwing.
        switch (respBean == null ? 0 : respBean.getCode()) {
            case 1:
                Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Any request failure shows the same network-timeout string, whatever the cause.
        Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish(int what) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause must stay paired so that the analytics agent can time the page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
