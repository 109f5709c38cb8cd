/*
 * Checks PlanDetail2Activity. Each goods row shows whether its goods are in the cart, a row's add
 * button sends the goods to the server cart, and the goods picture opens the details. Adding while
 * logged out, or after another login has replaced the token, sends the person to log in.
 * cartButton finds a row's add button.
 */
package com.hzy.dingyoupin.app.plan;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.app.UserSession;
import com.hzy.dingyoupin.app.my.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PlanDetailTest extends ShopTest {

    @Test
    public void planShowsItsPictureAndGoodsAddsGoodsToTheCartAndOpensThem() {
        loggedIn();
        MainActivity main = main();
        row(main.findViewById(R.id.rv), "售楼处暖场礼品方案").performClick();
        PlanDetail2Activity plan = next(main, PlanDetail2Activity.class);
        RecyclerView goods = plan.findViewById(R.id.rv);
        View candle = row(goods, "定制香薰蜡烛"); // already in the cart
        assertEquals("已加入购物车", cartButton(candle).getText().toString());
        assertFalse(cartButton(candle).isEnabled());
        // scrolling reuses the candle's row for the box, which is not in the cart yet
        RecyclerView.ViewHolder reused = goods.getChildViewHolder(candle);
        // 1 - candleAt swaps 0 and 1, so the candle's holder is bound to the box's position and
        // then back. This checks that a reused row resets the button for goods not yet in the
        // cart.
        int candleAt = reused.getAdapterPosition();
        goods.getAdapter().onBindViewHolder(reused, 1 - candleAt);
        assertEquals("加入购物车", cartButton(candle).getText().toString());
        assertTrue(cartButton(candle).isEnabled());
        goods.getAdapter().onBindViewHolder(reused, candleAt);
        await(() -> plan.findViewById(R.id.iv_plan_first_pic).getBackground() != null);

        cartButton(row(goods, "售楼处伴手礼盒")).performClick();
        awaitToast("加入购物车成功");
        assertTrue(serverCart().contains("售楼处伴手礼盒"));
        // The button's label changes only after the server replies, so it is awaited.
        await(() -> "已加入购物车".equals(cartButton(row(goods, "售楼处伴手礼盒")).getText().toString()));

        row(goods, "售楼处伴手礼盒").findViewById(R.id.iv_goods_pic).performClick();
        assertEquals(2, next(plan, GoodsDetailsActivity.class).getIntent().getIntExtra("goodsId", -1));
    }

    @Test
    public void addingToTheCartAsksForALoginWhenLoggedOutOrWhenTheLoginExpired() {
        PlanDetail2Activity plan = open(PlanDetail2Activity.class, new Intent().putExtra("planId", 3));
        cartButton(row(plan.findViewById(R.id.rv), "客房拖鞋")).performClick();
        assertEquals("请先登录", lastToast());
        next(plan, LoginActivity.class);

        loggedIn();
        PlanDetail2Activity again = open(PlanDetail2Activity.class, new Intent().putExtra("planId", 3));
        View slippers = row(again.findViewById(R.id.rv), "客房拖鞋");
        // A fresh api login gives a new token, and the test expects the token the app holds to be
        // refused.
        String elsewhere = api("login", "username", ShopUser.PHONE, "password", ShopUser.PASSWORD) // a login elsewhere
                .getJSONObject("result").getString("token");
        cartButton(slippers).performClick();
        awaitToast("登录已过期，请重新登录");
        // After the refusal the app returns to MainActivity with isGoLogin set and
        // UserSession.needLogin raised, and the cart read with the new token shows nothing was
        // added.
        assertTrue(next(again, MainActivity.class).getIntent().getBooleanExtra("isGoLogin", false));
        assertTrue(UserSession.needLogin);
        assertFalse(serverCart(elsewhere).contains("客房拖鞋"));
    }

    private static TextView cartButton(View row) {
        return row.findViewById(R.id.tv_addinto_cart);
    }
}
