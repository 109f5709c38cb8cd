/*
 * Loads and shows the sample list of one order. onCreate wires the views, puts two empty
 * placeholder rows in the goods list and asks the server for the order's sample contract detail.
 * The reply arrives in onSucceed, which fills the goods list, the total, the contract pictures and
 * the remark, and shows either the signature photo or the bottom zone depending on the isOld flag.
 * A failed request or a non-success code empties the goods list. Taps on back, chat and phone are
 * handled in onClick, which also opens the signature page. Taps on a contract picture arrive in
 * onListChanged and open the full-screen picture viewer.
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.adapter.PatternListAdapter;
import com.hzy.dingyoupin.adapter.PicAdadpter;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.app.plan.RecycleViewDivider2;
import com.hzy.dingyoupin.bean.GoodsBeanForPatternList;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.bean.PatternListBean;
import com.hzy.dingyoupin.helper.PhoneDialogLauncher;
import com.hzy.dingyoupin.helper.RongImHelper;
import com.hzy.dingyoupin.util.NoopLogger;
import com.hzy.dingyoupin.util.TokenStore;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class PatternListActivity extends Activity implements View.OnClickListener, PicAdadpter.OnPicListChangedListener, OnResponseListener<String> {
    private PatternListAdapter goodsAdapter;
    /**
     * The adapter shares this list instance, so every change is made in place (clear, then addAll)
     * and followed by notifyDataSetChanged; replacing the reference would leave the adapter
     * showing the old list.
     */
    List<GoodsBeanForPatternList> goodsList = new ArrayList<>();
    private TextView remarkText;
    private TextView totalCostView;
    private View remarkLayout;
    private PicAdadpter contractPicAdapter;
    /**
     * The contract picture adapter shares this list, so the list is refilled in place and then the
     * adapter is notified, in the same way as goodsList.
     */
    List<String> contractPics = new ArrayList<>();
    private TextView massPatternCostView;
    private View contractPrompt;
    private RecyclerView contractPicList;
    private View bottomZone;
    private TextView signaturePhotoTitle;
    private ImageView signaturePhoto;
    /**
     * Comes from the "orderid" extra and is -1 when the extra is missing. It is sent to the server
     * and passed on to the signature page.
     */
    private int orderId;
    /**
     * Comes from the "isOld" extra and defaults to false. PatternPhaseActivity opens this page
     * without that extra, so from there it is always false.
     */
    private boolean oldOrder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_list);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        RecycleViewDivider2 dividerItemDecoration = new RecycleViewDivider2
                (this, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Two empty beans act as placeholder rows until the reply arrives. Every reply path then
        // either replaces them with real goods or clears them, except a body that fails to parse
        // at the top level.
        goodsList.add(new GoodsBeanForPatternList());
        goodsList.add(new GoodsBeanForPatternList());
        goodsAdapter = new PatternListAdapter(this, goodsList,null);
        recyclerView.setAdapter(goodsAdapter);

        findViewById(R.id.iv_chat).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_contact_cm).setOnClickListener(this);
        findViewById(R.id.tv_signature_confirm).setOnClickListener(this);

        // remark
        remarkLayout = findViewById(R.id.ll_remark);
        remarkText = (TextView) findViewById(R.id.tv_remark);
        totalCostView = (TextView) findViewById(R.id.tv_total_cost);

        massPatternCostView = (TextView) findViewById(R.id.tv_instend_mass_pattern_cost);
        contractPrompt = findViewById(R.id.tv_contract_prompt);
        contractPicList = (RecyclerView) findViewById(R.id.rv_contract_pic);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        contractPicList.setLayoutManager(layoutManager1);
        contractPicAdapter = new PicAdadpter(this,contractPics,null, false,true);
        // Registering the activity as listener routes picture taps from this adapter into
        // onListChanged.
        contractPicAdapter.setListChangedListener(this);
        contractPicList.setAdapter(contractPicAdapter);

        bottomZone = findViewById(R.id.rl_bottom_zone);
        signaturePhotoTitle = (TextView) findViewById(R.id.tv_signature_photo_title);
        signaturePhoto = (ImageView) findViewById(R.id.iv_signature_photo);

        orderId = getIntent().getIntExtra("orderid", -1);
        oldOrder = getIntent().getBooleanExtra("isOld", false);

        String token = TokenStore.getToken(this);
        DypApi dypApi = new DypApi(this);
        // The int id is sent as text, so a missing extra is sent as "-1". The answer comes back
        // through onSucceed or onFailed on this activity.
        dypApi.getSampleContractDetail(10,""+orderId,token,this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
            case R.id.tv_signature_confirm:
                // Only the order id is handed to the signature page, which uploads the drawn
                // signature for that order.
                Intent intent = new Intent(this, PatternListSignatureActivity.class);
                intent.putExtra("orderid", orderId);
                startActivity(intent);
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
        String resp = response.get();
        NoopLogger.log("patten list=" + resp);
        HttpRespBean httpRespBean;
        try {
            // A body that is not JSON, or an empty one, only shows a toast; the placeholder rows and
            // all other views stay as they were.
            httpRespBean = JSON.parseObject(resp, HttpRespBean.class);
        } catch (Exception e) {
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
            return;
        }
        if (httpRespBean == null) {
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only code 1 fills the page. Any other code clears the goods rows and shows the server's
        // own message.
        switch (httpRespBean.getCode()) {
            case 1:
                PatternListBean patternListBean;
                try {
                    // If the result field cannot be parsed, the placeholder rows are dropped, so
                    // no empty rows stay on screen.
                    patternListBean = JSON.parseObject(httpRespBean.getResult(), PatternListBean.class);
                } catch (Exception e) {
                    Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
                    goodsList.clear();
                    goodsAdapter.notifyDataSetChanged();
                    return;
                }
                // The total is set before the emptiness check, so a reply with no goods still
                // shows its total, for example "¥0".
                if (patternListBean != null)
                    totalCostView.setText("¥" + patternListBean.total);
                // A null bean, a null list and an empty list are all treated the same: the goods
                // rows are cleared and an empty-list toast is shown. Contract pictures, remark and
                // signature are then left untouched.
                if (patternListBean == null || patternListBean.goods_list == null || patternListBean.goods_list.isEmpty()) {
                    goodsList.clear();
                    goodsAdapter.notifyDataSetChanged();
                    Toast.makeText(this, "样品清单为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                goodsList.clear();
                goodsList.addAll(patternListBean.goods_list);
                goodsAdapter.notifyDataSetChanged();
                // With pictures, the list is refilled; without them, both the prompt and the
                // picture row are hidden rather than left blank.
                if (patternListBean.contract_image != null && !patternListBean.contract_image.isEmpty()) {
                    contractPics.clear();
                    contractPics.addAll(patternListBean.contract_image);
                    contractPicAdapter.notifyDataSetChanged();
                } else {
                    contractPrompt.setVisibility(View.GONE);
                    contractPicList.setVisibility(View.GONE);
                }
                // An empty or null remark hides the whole remark block instead of showing an empty
                // text.
                if (TextUtils.isEmpty(patternListBean.remark)) {
                    remarkLayout.setVisibility(View.GONE);
                } else {
                    remarkText.setText(patternListBean.remark);
                }

                // Old order: the signature photo is shown only when a confirmation letter exists,
                // and the bottom zone is hidden only then. With no letter the bottom zone keeps
                // the visibility set in the layout.
                if (oldOrder) {
                    if (!TextUtils.isEmpty(patternListBean.example_confirmation_letter)) {
                        signaturePhotoTitle.setVisibility(View.VISIBLE);
                        signaturePhoto.setVisibility(View.VISIBLE);
                        // The click handler passes this raw letter value to the viewer, while the
                        // image itself is loaded from the prefixed address built on the next line.
                        final String letter = patternListBean.example_confirmation_letter;
                        String photoAddr = "http://cdn.example" + patternListBean.example_confirmation_letter;
                        Glide.with(this).load(photoAddr).into(signaturePhoto);

                        bottomZone.setVisibility(View.GONE);
                        signaturePhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(PatternListActivity.this, BrowsePicsActivity.class);
                                ArrayList<String> list = new ArrayList<String>();
                                list.add(letter);
                                intent.putStringArrayListExtra("contractPicUrlList", list);
                                intent.putExtra("selectedPosition", 0);
                                startActivity(intent);
                            }
                        });
                    }
                }// not oldOrder
                else {
                    // New order with no letter: the bottom zone is forced visible. With a letter,
                    // it is hidden and the signature photo is shown instead, the same as in the
                    // old-order case.
                    if (TextUtils.isEmpty(patternListBean.example_confirmation_letter)) {
                        bottomZone.setVisibility(View.VISIBLE);
                    }
                    else {
                        bottomZone.setVisibility(View.GONE);
                        // signature pic
                        signaturePhotoTitle.setVisibility(View.VISIBLE);
                        signaturePhoto.setVisibility(View.VISIBLE);
                        final String letter = patternListBean.example_confirmation_letter;
                        String photoAddr = "http://cdn.example" + patternListBean.example_confirmation_letter;
                        Glide.with(this).load(photoAddr).into(signaturePhoto);

                        bottomZone.setVisibility(View.GONE);
                        signaturePhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(PatternListActivity.this, BrowsePicsActivity.class);
                                ArrayList<String> list = new ArrayList<String>();
                                list.add(letter);
                                intent.putStringArrayListExtra("contractPicUrlList", list);
                                intent.putExtra("selectedPosition", 0);
                                startActivity(intent);
                            }
                        });
                    }
                }
                break;
            default:
                // Clearing here drops the two placeholder rows, so a rejected request shows an
                // empty list and not blank entries.
                goodsList.clear();
                goodsAdapter.notifyDataSetChanged();
                Toast.makeText(this, httpRespBean.getMessage(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // A network failure shows a timeout toast and clears the placeholder rows. The other views
        // stay as set in onCreate.
        Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
        goodsList.clear();
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFinish(int what) {

    }

    @Override
    public void onListChanged(List<String> picList, int selectedPosition) {
        // The viewer gets the adapter's whole picture list together with the tapped index. For
        // example, tapping the second of three pictures opens it at position 1.
        Intent intent = new Intent(this, BrowsePicsActivity.class);
        intent.putStringArrayListExtra("contractPicUrlList", (ArrayList<String>)picList);
        intent.putExtra("selectedPosition", selectedPosition);
        startActivity(intent);
    }
}
