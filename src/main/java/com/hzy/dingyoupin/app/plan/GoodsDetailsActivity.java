/*
 * Shows one product's details and lets the user add it to the cart, open the cart, or open the
 * chat list. onCreate reads goodsId from the intent and sends a detail request tagged 10.
 * onSucceed routes each reply by its tag: tag 10 is parsed and passed to bindGoods, and tag 20 is
 * the add-to-cart reply that disables the button and closes the page. Both cart actions first
 * check UserSession.needLogin and open LoginActivity instead when a login is required. goodsId is
 * shared by both requests, and addCartButton is changed by both bindGoods and the add-to-cart
 * reply.
 */
package com.hzy.dingyoupin.app.plan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.app.UserSession;
import com.hzy.dingyoupin.app.my.LoginActivity;
import com.hzy.dingyoupin.bean.GoodsBean2;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.helper.RongImHelper;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.NoopLogger;
import com.hzy.dingyoupin.util.TokenStore;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

public class GoodsDetailsActivity extends Activity implements View.OnClickListener, OnResponseListener<String> {

	private ImageView goodsPic;
	private TextView goodsName;
	private TextView goodsFormat;
	private TextView material;
	private TextView startAmount;
	private TextView priceRange;
	private TextView taxShip;
	private TextView addCartButton;
	/**
	 * Comes from the intent extra, or is -1 when the extra is absent, and is sent unchanged in
	 * both the detail and the add-to-cart requests.
	 */
	private int goodsId;
	/**
	 * Holds the last parsed detail; it stays null when parsing fails, and bindGoods then leaves
	 * every view untouched.
	 */
	private GoodsBean2 goods;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);

		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_chat).setOnClickListener(this);

		goodsId = getIntent().getIntExtra("goodsId", -1);

		goodsPic = (ImageView) findViewById(R.id.iv_goods_pic);
		goodsName = (TextView) findViewById(R.id.tv_goods_name);
		goodsFormat = (TextView) findViewById(R.id.tv_goods_format);
		material = (TextView) findViewById(R.id.tv_material);
		startAmount = (TextView) findViewById(R.id.tv_start_amount);
		priceRange = (TextView) findViewById(R.id.tv_price_range);
		taxShip = (TextView) findViewById(R.id.tv_tax_ship);

		addCartButton = (TextView) findViewById(R.id.tv_addinto_cart);
		addCartButton.setOnClickListener(this);

		findViewById(R.id.rl_cart).setOnClickListener(this);

		DypApi api = new DypApi(this);
		// Tag 10 must match the detail case in onSucceed; the reply arrives later through this
		// listener.
		api.getGoodDetail(10, goodsId, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back :
				finish();
				break;
			case R.id.iv_chat :
				RongImHelper rongImHelper = new RongImHelper(this);
				rongImHelper.openConversationList();
				break;
			case R.id.rl_cart :
				if (UserSession.needLogin) {
					Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("radioBtnId", R.id.rb_cart);
					startActivity(intent);
				}
				break;
			case R.id.tv_addinto_cart :
				if (UserSession.needLogin) {
					Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					String token = TokenStore.getToken(this);
					// Tag 20 routes the reply to the add-to-cart case; the user id and goods id
					// are sent as strings by concatenating them with "".
					new DypApi(this).addToShopcart(20, "" + UserSession.currentUser.id, "" + goodsId, token, this);
				}
				break;
			default :
				break;
		}
	}

	@Override
	public void onStart(int what) {
	}

	@Override
	public void onSucceed(int what, Response<String> response) {
		// Tag 10 is the detail reply and tag 20 is the add-to-cart reply; any other tag is
		// ignored.
		switch (what) {
			case 10 :
				// A reply that comes after the page was closed has no screen left to fill.
				if (isDestroyed()) {
					break;
				}
				Log.i("info", "goods detail resp=" + response.get());
				// A null parse result leaves the page as laid out; only code 1 fills the views,
				// and any other code shows the server's message.
				HttpRespBean respBean = JsonUtils.parseObject(this, response.get(), HttpRespBean.class);
				if (respBean != null) {
					switch (respBean.getCode()) {
						case 1 :
							goods = JsonUtils.parseObject(this, respBean.getResult(), GoodsBean2.class);
							bindGoods(goods);
							break;
						default :
							Toast.makeText(this, respBean.getMessage(), Toast.LENGTH_SHORT).show();
							break;
					}
				}
				break;
			case 20 :
				String resp = response.get();
				NoopLogger.log("addinto cart resp=" + resp);
				HttpRespBean resp2 = JsonUtils.parseObject(this, resp, HttpRespBean.class);
				if (resp2 == null) {
					break;
				}

				switch (resp2.getCode()) {
					case 1 :
						// On success the button is disabled so it cannot add the item twice, and
						// finish() then closes the page.
						addCartButton.setBackgroundResource(R.mipmap.icon_already_addinto_cart);
						addCartButton.setEnabled(false);
						Toast.makeText(this, "加入购物车成功", Toast.LENGTH_SHORT).show();
						finish();
						break;
					default :
						Toast.makeText(this, resp2.getMessage(), Toast.LENGTH_SHORT).show();
						break;
				}
				break;
			default :
				break;
		}
	}

	// 将服务器端返回的商品信息绑定到视图上
	private void bindGoods(GoodsBean2 goods) {
		if (goods != null) {
			// The server sends a relative image path, so the image host is prefixed to it.
			String url = "http://static.images.example" + goods.goods_image;
			Glide.with(this).load(url).into(goodsPic);
			goodsName.setText(goods.goods_name);
			goodsFormat.setText(goods.parameter);
			material.setText(goods.material);
			startAmount.setText("起订量：" + goods.min_number);
			priceRange.setText(goods.price);
			taxShip.setText(goods.transport);

			// 0表示未添加到购物车，1表示已经添加到购物车
			switch (goods.shop_cart) {
				case 0 :
					addCartButton.setText("加入购物车");
					addCartButton.setBackgroundColor(getResources().getColor(R.color.colorOrange1));
					break;
				case 1 :
					addCartButton.setText("已加入购物车");
					addCartButton.setEnabled(false);
					addCartButton.setBackgroundColor(getResources().getColor(R.color.colorGrey));
					addCartButton.setTextColor(Color.BLACK);
					break;
			}
		}

	}

	@Override
	public void onFailed(int what, Response response) {
		// Every failure shows the same timeout toast, whatever the tag, and the views are left as
		// they are.
		Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFinish(int what) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This call is paired with MobclickAgent.onPause in onPause so the analytics library can
		// time each visit to the page.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
