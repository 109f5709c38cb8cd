/*
 * Shows the purchase list of a bulk contract, its contract pictures and, once signed, the signed
 * confirmation letter. onCreate builds the list, reads the order id and an old-order flag from the
 * intent, and requests the contract detail with this activity as listener. onSucceed fills
 * goodsList, loads up to two contract images with Glide, and chooses between the signature view
 * and the operation zone. The signature button in that zone opens MassListSignatureActivity with
 * the same order id, and tapping any shown picture opens BrowsePicsActivity at that picture.
 */
package com.hzy.dingyoupin.app.order2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.adapter.MassListAdapter;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.app.plan.RecycleViewDivider2;
import com.hzy.dingyoupin.bean.GoodsBeanForPatternList;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.bean.MassListBean;
import com.hzy.dingyoupin.helper.PhoneDialogLauncher;
import com.hzy.dingyoupin.helper.RongImHelper;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.NoopLogger;
import com.hzy.dingyoupin.util.TokenStore;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 大货采购清单
 */
public class MassListActivity extends Activity implements View.OnClickListener, OnResponseListener<String> {

    /**
     * Starts with two empty beans. Each reply path after the destroyed check clears it, so those
     * rows last only until the reply comes.
     */
    List<GoodsBeanForPatternList> goodsList = new ArrayList<>();
    private MassListAdapter adapter;
    private int orderId;

    private ImageView contractPic1;
    private ImageView contractPic2;
    private LinearLayout contractPicLayout;
    private TextView contractPicPrompt;

    private LinearLayout signatureLayout;
    private ImageView signaturePhoto;
    private TextView remarkView;
    /**
     * Read from the isOld extra and false when absent. It matters only when no confirmation letter
     * exists, where it decides whether the operation zone is shown.
     */
    private boolean isOldOrder;
    private View operationZone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mass_list);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv.addItemDecoration(new RecycleViewDivider2(this, LinearLayoutManager.VERTICAL));
        goodsList.add(new GoodsBeanForPatternList());
        goodsList.add(new GoodsBeanForPatternList());
        adapter = new MassListAdapter(this, goodsList,null);
        rv.setAdapter(adapter);

        findViewById(R.id.tv_contact_cm).setOnClickListener(this);
        findViewById(R.id.tv_signature).setOnClickListener(this);
        findViewById(R.id.iv_chat).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        signatureLayout = (LinearLayout) findViewById(R.id.ll_signature_show);
        signaturePhoto = (ImageView) findViewById(R.id.iv_signature_photo);
        remarkView = (TextView) findViewById(R.id.tv_remark);

        contractPic1 = (ImageView) findViewById(R.id.iv_contract_pic1);
        contractPic2 = (ImageView) findViewById(R.id.iv_contract_pic2);
        contractPicPrompt = (TextView) findViewById(R.id.tv_contract_pic_prompt);
        contractPicLayout = (LinearLayout) findViewById(R.id.ll_contract_pic);
        operationZone = findViewById(R.id.rl_operation_zone);
        // Gives -1 when the extra is missing; the value is sent as "-1" and passed on to the
        // signature page.
        orderId = getIntent().getIntExtra("orderid", -1);
        isOldOrder = getIntent().getBooleanExtra("isOld", false);

        String token = TokenStore.getToken(this);
        DypApi api = new DypApi(this);
        api.getMassContractDetail(10, orderId + "", token, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_chat:
                RongImHelper helper = new RongImHelper(this);
                helper.openConversationList();
                break;
            case R.id.tv_contact_cm:
                new PhoneDialogLauncher().showPhoneDialog(this);
                break;
            case R.id.tv_signature:
                Intent i = new Intent(this, MassListSignatureActivity.class);
                i.putExtra("orderid", orderId);
                startActivity(i);
                break;
        }
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // A reply that comes after the page was closed has no screen left to fill.
        if (isDestroyed()) {
            return;
        }
        NoopLogger.log("mass list=" + response.get());
        HttpRespBean ret = JsonUtils.parseObject(this, response.get(), HttpRespBean.class);
        if (ret == null) {
            goodsList.clear();
            adapter.notifyDataSetChanged();
            return;
        }

        switch (ret.getCode()) {
            case 1:
                MassListBean massListBean = JsonUtils.parseObject(this, ret.getResult(), MassListBean.class);
                // An empty or missing list returns before the picture and signature views are
                // touched, so those views keep their layout state.
                if (null == massListBean || null == massListBean.goods_list || massListBean.goods_list.isEmpty()) {
                    this.goodsList.clear();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(this, "大货清单为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                this.goodsList.clear();
                this.goodsList.addAll(massListBean.goods_list);
                adapter.notifyDataSetChanged();

                if (massListBean.contract_image != null && !massListBean.contract_image.isEmpty()) {

                    // Each stored picture path is prefixed with the image host before Glide loads
                    // it.
                    String url1 = "http://static.images.example" + massListBean.contract_image.get(0);
                    Glide.with(this).load(url1).into(contractPic1);
                    contractPic1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(MassListActivity.this, BrowsePicsActivity.class);
                            // The viewer gets the whole contract_image list as received, together
                            // with the index of the tapped picture, here 0.
                            i.putStringArrayListExtra("contractPicUrlList", (ArrayList<String>) massListBean.contract_image);
                            i.putExtra("selectedPosition", 0);
                            startActivity(i);
                        }
                    });

                    // A single picture leaves the second view untouched. With three or more, only
                    // the first two show here, although the viewer still gets every path.
                    if (massListBean.contract_image.size() > 1) {
                        String url2 = "http://static.images.example" + massListBean.contract_image.get(1);
                        Glide.with(this).load(url2).into(contractPic2);
                        contractPic2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(MassListActivity.this, BrowsePicsActivity.class);
                                i.putStringArrayListExtra("contractPicUrlList", (ArrayList<String>) massListBean.contract_image);
                                i.putExtra("selectedPosition", 1);
                                startActivity(i);
                            }
                        });
                    }
                } else {
                    // With no pictures, both the prompt and the picture row are hidden.
                    contractPicPrompt.setVisibility(View.GONE);
                    contractPicLayout.setVisibility(View.GONE);
                }

                // Both branches show the letter the same way when it exists. They differ only when
                // there is no letter: old orders hide the operation zone, and new orders show it
                // so the user can sign. For example, isOld true with an empty letter hides both
                // views.
                if (isOldOrder) {
                    if (!TextUtils.isEmpty(massListBean.mass_confirmation_letter)) {
                        operationZone.setVisibility(View.GONE);
                        signatureLayout.setVisibility(View.VISIBLE);

                        // Kept final for the click listener. The viewer gets this path as a
                        // one-item list, not the prefixed address used for loading.
                        final String signatureUrl = massListBean.mass_confirmation_letter;
                        String url = "http://static.images.example" + massListBean.mass_confirmation_letter;
                        Glide.with(this).load(url).into(signaturePhoto);
                        signaturePhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(MassListActivity.this, BrowsePicsActivity.class);
                                ArrayList<String> paths = new ArrayList<>();
                                paths.add(signatureUrl);
                                i.putStringArrayListExtra("contractPicUrlList", paths);
                                i.putExtra("selectedPosition", 0);
                                startActivity(i);
                            }
                        });
                    } else {
                        signatureLayout.setVisibility(View.GONE);
                        operationZone.setVisibility(View.GONE);
                    }
                } else {
                    if (!TextUtils.isEmpty(massListBean.mass_confirmation_letter)) {
                        operationZone.setVisibility(View.GONE);
                        signatureLayout.setVisibility(View.VISIBLE);
                        final String signatureUrl = massListBean.mass_confirmation_letter;
                        String url = "http://static.images.example" + massListBean.mass_confirmation_letter;
                        Glide.with(this).load(url).into(signaturePhoto);
                        signaturePhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(MassListActivity.this, BrowsePicsActivity.class);
                                ArrayList<String> paths = new ArrayList<>();
                                paths.add(signatureUrl);
                                i.putStringArrayListExtra("contractPicUrlList", paths);
                                i.putExtra("selectedPosition", 0);
                                startActivity(i);
                            }
                        });
                    } else {
                        signatureLayout.setVisibility(View.GONE);
                        operationZone.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                this.goodsList.clear();
                adapter.notifyDataSetChanged();
                // Other codes empty the list and show the server's own message text.
                Toast.makeText(this, ret.getMessage(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // A network failure shows the timeout text and empties the list; no retry is made.
        Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
        goodsList.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFinish(int what) {

    }
}
