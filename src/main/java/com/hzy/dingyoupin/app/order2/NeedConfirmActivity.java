/*
 * Shows a horizontally scrolling RecyclerView with a PicAdadpter built from two null arguments and
 * the flags false and true; this screen loads no data and handles no input.
 */
package com.hzy.dingyoupin.app.order2;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.adapter.PicAdadpter;

public class NeedConfirmActivity extends Activity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_confirm);
        RecyclerView rv= (RecyclerView) findViewById(R.id.rv);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(manager);
        PicAdadpter adapter=new PicAdadpter(this,null,null,false,true);
        rv.setAdapter(adapter);
    }
}
