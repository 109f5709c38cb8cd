/*
 * Shows the app's version name on the about page and closes on the back arrow. onCreate reads the
 * version from the PackageManager for this app's own package, and onClick handles only the back
 * arrow.
 */
package com.hzy.dingyoupin.app.my;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.hzy.dingyoupin.R;

/**
 * 关于我们：应用名称和版本号。
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        findViewById(R.id.iv_back).setOnClickListener(this);

        TextView versionView = (TextView) findViewById(R.id.tv_version);
        String versionName = null;
        try {
            // Flags 0 asks for the basic package info only; if the lookup throws, versionName
            // stays null.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Without a versionName in the manifest only the label shows.
        versionView.setText("版本号：" + (versionName == null ? "" : versionName));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
