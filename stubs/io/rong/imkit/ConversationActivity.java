// Stand-in for RongIM's conversation screen: with no chat cloud it shows who the conversation is
// with and that no message can be sent. The manifest maps rong://<package>/conversation/ to it.
package io.rong.imkit;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ConversationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(uri.getQueryParameter("title") + "\n(no chat service)");
        setContentView(text);
    }
}
