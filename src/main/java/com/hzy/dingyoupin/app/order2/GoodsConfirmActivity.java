/*
 * Sets up a vertical goods-confirmation list with a divider between rows; the adapter is given no
 * data list, and nothing in this class fills it afterwards.
 */
package com.hzy.dingyoupin.app.order2;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.adapter.GoodsConfirmAdapter;
import com.hzy.dingyoupin.app.plan.RecycleViewDivider2;

public class GoodsConfirmActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goods_confirm);

        RecyclerView rv = findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);

        //添加分割线
        RecycleViewDivider2 itemDecoration = new RecycleViewDivider2(this, layoutManager.getOrientation());
        rv.addItemDecoration(itemDecoration);

        // No reference to the adapter is kept, so this screen cannot hand it data after creation.
        final GoodsConfirmAdapter adapter = new GoodsConfirmAdapter(this, null);
        rv.setAdapter(adapter);

    }
}
