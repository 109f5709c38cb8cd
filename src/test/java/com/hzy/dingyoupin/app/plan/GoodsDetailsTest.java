/*
 * Checks GoodsDetailsActivity both when reached from a plan's goods picture and when opened
 * directly with a goodsId extra. The tests cover the shown fields and picture, adding to the
 * server cart, and the replies for a logged-out user, goods already in the cart, an unknown id and
 * an empty server answer. text reads one TextView by id.
 */
package com.hzy.dingyoupin.app.plan;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.my.LoginActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GoodsDetailsTest extends ShopTest {

    @Test
    public void goodsShowItsDetailsAndPictureAndAddsToTheCart() {
        loggedIn();
        PlanDetail2Activity plan = open(PlanDetail2Activity.class, new Intent().putExtra("planId", 3));
        row(plan.findViewById(R.id.rv), "酒店一次性洗漱套装").findViewById(R.id.iv_goods_pic).performClick();
        GoodsDetailsActivity goods = next(plan, GoodsDetailsActivity.class);
        TextView add = goods.findViewById(R.id.tv_addinto_cart);
        await(() -> "酒店一次性洗漱套装".equals(text(goods, R.id.tv_goods_name)));
        // The fields are compared as one list so that a mismatch shows all of them at once.
        assertEquals(Arrays.asList("六件套", "PP，无纺布", "起订量：5000", "3.50", "800", "加入购物车"),
                Arrays.asList(text(goods, R.id.tv_goods_format), text(goods, R.id.tv_material), text(goods, R.id.tv_start_amount),
                        text(goods, R.id.tv_price_range), text(goods, R.id.tv_tax_ship), add.getText().toString()));
        await(() -> ((ImageView) goods.findViewById(R.id.iv_goods_pic)).getDrawable() != null);

        add.performClick();
        awaitToast("加入购物车成功");
        // A successful add closes the screen, and the goods are added after the two already in the
        // server cart.
        assertTrue(goods.isFinishing());
        assertEquals(Arrays.asList("定制香薰蜡烛", "样板间装饰画", "酒店一次性洗漱套装"), serverCart());
    }

    @Test
    public void goodsAskForALoginShowWhatIsInTheCartAndReportUnknownGoods() {
        GoodsDetailsActivity loggedOut = open(GoodsDetailsActivity.class, new Intent().putExtra("goodsId", 4));
        await(() -> "酒店一次性洗漱套装".equals(text(loggedOut, R.id.tv_goods_name)));
        loggedOut.findViewById(R.id.tv_addinto_cart).performClick();
        assertEquals("请先登录", lastToast());
        // Without a login the add button goes to LoginActivity instead of the server.
        next(loggedOut, LoginActivity.class);

        loggedIn();
        GoodsDetailsActivity inCart = open(GoodsDetailsActivity.class, new Intent().putExtra("goodsId", 1));
        TextView add = inCart.findViewById(R.id.tv_addinto_cart);
        // Goods id 1 is already in the cart, so once the details load the button reads 已加入购物车 and
        // is disabled.
        await(() -> "已加入购物车".equals(add.getText().toString()));
        assertFalse(add.isEnabled());

        open(GoodsDetailsActivity.class, new Intent().putExtra("goodsId", 99));
        awaitToast("商品不存在");

        GoodsDetailsActivity emptyReply = open(GoodsDetailsActivity.class, new Intent().putExtra("goodsId", 4));
        await(() -> "酒店一次性洗漱套装".equals(text(emptyReply, R.id.tv_goods_name)));
        // An empty reply to add_shopcart must not close the screen, which is checked only after
        // the pending replies are awaited.
        server.answer("add_shopcart", "");
        emptyReply.findViewById(R.id.tv_addinto_cart).performClick();
        awaitReplies();
        assertFalse(emptyReply.isFinishing());
    }

    private static String text(GoodsDetailsActivity goods, int id) {
        return ((TextView) goods.findViewById(id)).getText().toString();
    }
}
