/*
 * Shows the detail text of one success case, passed in the starting Intent and rendered through
 * Html.fromHtml; the back arrow closes the page.
 */
package com.hzy.dingyoupin.app.plan;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hzy.dingyoupin.R;

/**
 * 成功案例详情：显示 SuccessPlanListActivity 传来的 "detail"（可为HTML文本）。
 */
public class SuccessPlanDetailActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_plan_detail);

        findViewById(R.id.iv_back).setOnClickListener(this);

        // The key must match the one the starting Intent used; any other key gives null.
        String detail = getIntent().getStringExtra("detail");
        TextView detailView = (TextView) findViewById(R.id.tv_detail);
        // A missing detail leaves the page empty.
        if (!TextUtils.isEmpty(detail)) {
            // Plain text also goes through fromHtml, but its line breaks collapse to spaces as in
            // HTML unless written as <br>.
            detailView.setText(Html.fromHtml(detail));
        }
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
