/*
 * Shows one plan, with a header image and the plan's goods in a list, and lets the user open a
 * goods page or add a goods item to the cart. onCreate binds the adapter to goodsList and requests
 * the plan detail with tag 20. The tag-20 reply loads the header image, scaled to the screen
 * width, and replaces the contents of goodsList. Item clicks come through onItemClick: the picture
 * opens GoodsDetailsActivity, and the cart button, once the user is logged in, shows a blocking
 * progress dialog, stores selectedGoods and sends a tag-10 request. The reply to that request
 * dismisses the dialog and marks selectedGoods as added.
 */
package com.hzy.dingyoupin.app.plan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.adapter.GoodsInPlanAdapter;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.app.UserSession;
import com.hzy.dingyoupin.app.my.LoginActivity;
import com.hzy.dingyoupin.bean.GoodsBean2;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.helper.RongImHelper;
import com.hzy.dingyoupin.util.DisplayUtils;
import com.hzy.dingyoupin.util.ImageUtils;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.NoopLogger;
import com.hzy.dingyoupin.util.TokenStore;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanDetail2Activity extends Activity implements View.OnClickListener, GoodsInPlanAdapter.OnPlanItemClickListener, OnResponseListener<String> {

	private ImageView firstImage;
	private GoodsInPlanAdapter planAdapter;
	/**
	 * The adapter is given this same list object, so it is only changed in place (clear and
	 * addAll) and then followed by notifyDataSetChanged.
	 */
	List<GoodsBean2> goodsList = new ArrayList<>();
	/**
	 * Set just before each tag-10 request, so the reply updates the goods item that was tapped.
	 */
	private GoodsBean2 selectedGoods;
	/**
	 * Created for each add-to-cart request; both the success and failure handlers for tag 10
	 * dismiss it.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_detail2);

		// The value is -1 when the extra is absent, and it is sent as given.
		int planId = getIntent().getIntExtra("planId", -1);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		final RecycleViewDivider2 divider = new RecycleViewDivider2(this, LinearLayoutManager.VERTICAL);
		recyclerView.addItemDecoration(divider);
		planAdapter = new GoodsInPlanAdapter(this, goodsList);
		recyclerView.setAdapter(planAdapter);
		planAdapter.setOnItemClickListener(this);

		firstImage = (ImageView) findViewById(R.id.iv_plan_first_pic);
		// 跳到购物车
		findViewById(R.id.ll_cart).setOnClickListener(this);
		new DypApi(this).getProgrammeDetail(20, planId, this);
		NoopLogger.log("request plan detail");

		findViewById(R.id.iv_chat).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void onStart(int what) {
	}

	@Override
	public void onSucceed(int what, Response<String> response) {
		switch (what) {
			case 10 :
				// The dialog is dismissed before the reply is parsed, so it closes even when the
				// reply cannot be read.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				String resp = response.get();
				NoopLogger.log("addinto cart resp=" + resp);
				HttpRespBean resp2 = JsonUtils.parseObject(this, resp, HttpRespBean.class);
				if (resp2 != null) {
					switch (resp2.getCode()) {
						case 1 :
							Toast.makeText(this, "加入购物车成功", Toast.LENGTH_SHORT).show();
							// The item is recorded as in the cart before the list is redrawn.
							selectedGoods.shop_cart = 1;
							planAdapter.notifyDataSetChanged();
							break;
						// Code 4000 closes the dialog without any toast.
						case 4000 :
							break;
						default :
							Toast.makeText(this, "加入购物车失败", Toast.LENGTH_SHORT).show();
							break;
					}
				}
				break;
			case 20 :
				// A reply that comes after the page was closed has no screen left to fill.
				if (isDestroyed()) {
					break;
				}
				String resp1 = response.get();
				NoopLogger.log("plan detail=" + resp1);

				HttpRespBean respBean = JsonUtils.parseObject(this, resp1, HttpRespBean.class);
				if (respBean != null) {
					switch (respBean.getCode()) {
						case 1 :
							String planDetail = respBean.getResult();
							try {
								JSONObject planObj = new JSONObject(planDetail);
								// The image host is prefixed to the relative path in "firstimg".
								String firstImgUrl = "http://static.images.example" + planObj.getString("firstimg");
								Glide.with(this)
										.asBitmap()
										.load(firstImgUrl)
										.into(new SimpleTarget<Bitmap>() {
											@Override
											public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
												// The bitmap is scaled to the screen width and then
												// set as the header's background.
												Bitmap scaledBitmap = ImageUtils.scaleBitmap(bitmap, DisplayUtils.getScreenWidth(PlanDetail2Activity.this));
												firstImage.setBackground(new BitmapDrawable(scaledBitmap));
											}
										});

								List<GoodsBean2> newGoods = JsonUtils.parseList(this, planObj.getString("goods_list"), GoodsBean2.class);
								// A null or empty goods list leaves the goods already shown in
								// place.
								if (newGoods != null && !newGoods.isEmpty()) {
									goodsList.clear();
									goodsList.addAll(newGoods);
									planAdapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}
				}
				break;
		}
	}

	@Override
	public void onFailed(int what, Response<String> response) {
		// Both tags show the timeout toast, and only tag 10 has a dialog to dismiss.
		switch (what) {
			case 10 :
				Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case 20 :
				Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
		}

	}

	@Override
	public void onFinish(int what) {
	}

	@Override
	public void onItemClick(int viewId, GoodsBean2 goods) {
		switch (viewId) {
			case R.id.iv_goods_pic :
				Intent intent = new Intent(this, GoodsDetailsActivity.class);
				intent.putExtra("goodsId", goods.id);
				startActivity(intent);

				break;
			case R.id.tv_addinto_cart :
				if (UserSession.needLogin) {
					Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					// The dialog is indeterminate and cannot be cancelled, so it covers the screen
					// until the tag-10 reply or failure dismisses it.
					progressDialog = ProgressDialog.show(this, "", "正在加入购物车...", true);
					progressDialog.setCancelable(false);

					// 请求API
					selectedGoods = goods;
					// This branch runs only when needLogin is false, and it relies on currentUser
					// being set in that case.
					int userId = UserSession.currentUser.id;
					String token = TokenStore.getToken(this);
					DypApi api = new DypApi(this);
					api.addToShopcart(10, userId + "", goods.id + "", token, this);
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_cart :
				if (UserSession.needLogin) {
					Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("radioBtnId", R.id.rb_cart);
					startActivity(intent);
				}
				break;
			case R.id.iv_back :
				finish();
				break;
			case R.id.iv_chat :
				RongImHelper rongImHelper = new RongImHelper(this);
				rongImHelper.openConversationList();
				break;
		}
	}
}
