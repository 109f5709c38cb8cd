/*
 * Tests the 问题反馈 screen. A typed text is sent and stored with user 1, and the screen then closes.
 * An unreadable reply shows a failure toast and leaves the screen open. An empty text, or a login
 * that has expired in the meantime, stores nothing.
 */
package com.hzy.dingyoupin.app.my;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.app.UserSession;
import com.hzy.dingyoupin.b.DypApi;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 问题反馈: the text is sent with feedback_problem and stored. */
public class FeedbackTest extends MyTabTest {

    private OpinionFeedbackActivity openFeedback() {
        return next(openModule("问题反馈"), OpinionFeedbackActivity.class);
    }

    private static void submit(OpinionFeedbackActivity feedback, String content) {
        ((EditText) feedback.findViewById(R.id.et_content)).setText(content);
        feedback.findViewById(R.id.tv_submit).performClick();
    }

    @Test
    public void feedbackIsSentAndStored() {
        OpinionFeedbackActivity feedback = openFeedback();
        submit(feedback, "订单详情希望能看到物流轨迹");
        awaitToast("提交成功");
        // The screen closes itself only after a successful submission.
        assertTrue(feedback.isFinishing());
        JSONObject stored = stored("feedback").getJSONObject(0);
        assertEquals(Arrays.asList(1, "订单详情希望能看到物流轨迹"), Arrays.asList(stored.get("user_id"), stored.get("content")));
    }

    @Test
    public void anUnreadableReplyIsReportedAndTheScreenStays() {
        OpinionFeedbackActivity feedback = openFeedback();
        // An empty body cannot be parsed, and it must be reported as a failure rather than a
        // success.
        server.answer("feedback_problem", "");
        submit(feedback, "还能提交吗");
        awaitToast("提交失败");
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void emptyOrExpiredFeedbackIsNotStored() {
        OpinionFeedbackActivity feedback = openFeedback();
        submit(feedback, "");
        assertEquals("内容为空，不能提交", lastToast());

        // the same user logs in on another device: only the newest login's token stays valid
        boolean[] loggedIn = new boolean[1];
        // Logging the same user in again directly through the API gives the server a newer token,
        // so the token the screen holds is no longer valid.
        new DypApi().login(1, ShopUser.PHONE, ShopUser.PASSWORD, "", new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                loggedIn[0] = true;
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }

            @Override
            public void onFinish(int what) {
            }
        });
        await(() -> loggedIn[0]);
        submit(feedback, "还能提交吗");
        awaitToast("登录已过期，请重新登录");
        // An expired login sends the user to MainActivity with isGoLogin set and the home tab
        // chosen, while the feedback screen itself stays open.
        assertTrue(UserSession.needLogin);
        Intent main = next(feedback, MainActivity.class).getIntent();
        assertTrue(main.getBooleanExtra("isGoLogin", false));
        assertEquals(R.id.rb_home, main.getIntExtra("radioBtnId", -1));
        assertFalse(feedback.isFinishing());
        // Neither the empty submission nor the expired one left a record.
        assertTrue(stored("feedback").isEmpty());
    }
}
