/*
 * Publishes a demand: categories are fetched when the fragment is created and shown sorted by
 * priority, picked images are compressed and queued, and the total budget is recomputed as the
 * user types quantity and unit price. Both network requests report back through the same onSucceed
 * and onFailed callbacks, and the what code tells them apart: 10 is the category load and 20 is
 * the submit. The selected industry is kept in industryId, which the category reply and item
 * clicks both set. Submit reads the three budget fields, the remark, that id and the queued files.
 * onGlobalLayout limits the width of the picture strip so the pick button next to it keeps its
 * space.
 */
package com.hzy.dingyoupin.app.demand;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.adapter.IndustryListAdapter3;
import com.hzy.dingyoupin.adapter.PicAdadpter;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.app.UserSession;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.bean.IndustryWithChildrenBean;
import com.hzy.dingyoupin.helper.RongImHelper;
import com.hzy.dingyoupin.util.ImageUtils;
import com.hzy.dingyoupin.util.FileUtils;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.NoopLogger;
import com.hzy.dingyoupin.util.TokenStore;
import com.yanzhenjie.nohttp.Binary;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Form for publishing a demand. picPaths drives the thumbnails and uploadFileList holds what is
 * sent on submit; both change on every pick and every delete, in step, so the same index links them.
 */
public class DemandPublishFragment extends Fragment implements DialogInterface.OnCancelListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, IndustryListAdapter3.OnIndustryWithChildrenClickListener, PicAdadpter.OnPicItemClickListener, OnResponseListener<String>{

    private PicAdadpter picAdapter;
    List<String> picPaths = new ArrayList<>();
    private RecyclerView picRecycler;
    private View selectPicView;
    List<Binary> uploadFileList = new ArrayList<>();   //待上传的图片文件，提交需求使用
    private IndustryListAdapter3 industryAdapter;
    private EditText budgetAmountInput;
    private EditText unitCostInput;
    private EditText totalBudgetInput;
    private EditText remarkInput;
    private int industryId; //选中的行业 id

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reply comes back to onSucceed with what code 10, which fills industries and selects
        // the first entry.
        new DypApi(getActivity()).getCategories(10, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_demand2, container, false);

        //选择产品的行业
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.rv_industry_list);
        recycler.setLayoutManager(layoutManager);
        // The adapter holds the same industries list that onSucceed clears and refills in place,
        // so notifyDataSetChanged there is enough to show the new entries.
        industryAdapter = new IndustryListAdapter3(getActivity(), industries, this);
        recycler.setAdapter(industryAdapter);

        selectPicView = view.findViewById(R.id.iv_select_pic);
        selectPicView.setOnClickListener(this);
        // The listener fires after every layout pass, so the strip width is checked again each
        // time a picture is added and the list grows.
        selectPicView.getViewTreeObserver().addOnGlobalLayoutListener(this);    //用于实时调整图片布局

        //待选择的图片列表
        picRecycler = (RecyclerView) view.findViewById(R.id.rv_pic_list);
        picRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter reads picPaths directly, so every add or remove on that list must be
        // followed by notifyDataSetChanged.
        picAdapter = new PicAdadpter(getActivity(), picPaths, this);
        picRecycler.setAdapter(picAdapter);
        //提交需求按钮
        view.findViewById(R.id.tv_submit).setOnClickListener(this);
        //初始化 三个数字输入栏。预算数量，预算单价，总预算
        budgetAmountInput = (EditText) view.findViewById(R.id.et_buget_amount);
        unitCostInput = (EditText) view.findViewById(R.id.et_buget_cost);
        totalBudgetInput = (EditText) view.findViewById(R.id.et_total_buget);
        //设置提示文字
        SpannableString ss = new SpannableString("请输入预算数量");
        // With true, the size is in dp. The span covers the whole hint, so the hint is drawn at
        // 15dp whatever text size the field uses.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        budgetAmountInput.setHint(ss);
        SpannableString ss1 = new SpannableString("请输入预算单价");
        AbsoluteSizeSpan ass1 = new AbsoluteSizeSpan(15, true);
        ss1.setSpan(ass1, 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        unitCostInput.setHint(ss1);
        SpannableString ss2 = new SpannableString("请输入总预算");
        AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(15, true);
        ss2.setSpan(ass2, 0, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalBudgetInput.setHint(ss2);

        //设置响应事件，实时计算总预算
        budgetAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The total is written only when both fields hold text, and clearing this field
                // clears the total. For example, amount 12 and unit price 250 give 3000.
                if (!TextUtils.isEmpty(s)) {
                    String unitCost = unitCostInput.getText().toString();
                    if (!TextUtils.isEmpty(unitCost)) {
                        try {
                            int amount = Integer.parseInt(s.toString());
                            // Casting to long before the multiply keeps large products from
                            // wrapping: 100000 × 100000 gives 10000000000 instead of an overflowed
                            // int. Text that is not a number or does not fit in an int throws, and
                            // the catch leaves the total unchanged.
                            long totalBudget = (long) amount * Integer.parseInt(unitCost);
                            totalBudgetInput.setText(totalBudget + "");
                        } catch (Exception e) {
                        }
                    }
                } else {
                    totalBudgetInput.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        unitCostInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the quantity watcher: it needs both fields filled and clears the total
                // when this field is emptied.
                if (!TextUtils.isEmpty(s)) {
                    String amountS = budgetAmountInput.getText().toString();
                    if (!TextUtils.isEmpty(amountS)) {
                        try {
                            int unitCost = Integer.parseInt(s.toString());
                            long totalBudget = (long) Integer.parseInt(amountS) * unitCost;
                            totalBudgetInput.setText(totalBudget + "");
                        } catch (Exception e) {
                        }
                    }

                } else {
                    totalBudgetInput.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        remarkInput = (EditText) view.findViewById(R.id.et_remark);

        //需求沟通list
        view.findViewById(R.id.iv_conversation_list).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                //提交
                String totalCount = budgetAmountInput.getText().toString();
                String pricePer = unitCostInput.getText().toString();
                String totalPrice = totalBudgetInput.getText().toString();
                String remark = remarkInput.getText().toString();
                // Only the remark is required. Empty budget fields are sent as empty strings.
                if (TextUtils.isEmpty(remark)) {
                    Toast.makeText(getActivity(), "需求描述不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                String token = TokenStore.getToken(getActivity());
                //提交
                new DypApi(getActivity()).submitNeed(20,
                        UserSession.currentUser.id, industryId, pricePer, totalCount, totalPrice, uploadFileList, remark, token, this);
                // The dialog is created not cancelable, so it stays on screen until onSucceed or
                // onFailed for code 20 dismisses it.
                progressDialog = ProgressDialog.show(getActivity(), "", "请稍候...", true, false, this);
                break;

            case R.id.iv_select_pic:
                // The limit of 9 is checked against the thumbnails already added. Request code 10
                // here is an activity request code and is matched in onActivityResult. It is
                // separate from the HTTP what code 10.
                if (picPaths.size() < 9) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 10);
                } else {
                    Toast.makeText(getActivity(), "最多可以选择9张图片", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.iv_conversation_list:
                RongImHelper h = new RongImHelper(getActivity());
                h.openConversationList();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick returns before anything is added, so both lists stay unchanged.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case 10:    //选择图片

                Uri returnUri = data.getData();
                String imagePath = ImageUtils.getPathFromUri(getActivity(), returnUri);
                // The thumbnail shows the original file path, while the upload list gets a
                // compressed copy of that file.
                picPaths.add(imagePath);
                picAdapter.notifyDataSetChanged();

                File img = FileUtils.saveBitmap(
                        ImageUtils.compressImage(imagePath, 1000, 1000, 2 * 1024));      //压缩图片
                String mimeType = FileUtils.getMimeType(img);    //获取图片的 mime type
                NoopLogger.log("mimeType=" + mimeType);
                // Wraps the compressed file with its own name and detected mime type as one upload
                // part for submitNeed.
                FileBinary f = new FileBinary(img, img.getName(), mimeType);

                uploadFileList.add(f);
                break;
        }

    }

    @Override
    public void onPicClick(int viewId, String path) {
        switch (viewId) {
            case R.id.iv_delete:
                //删除一张
                uploadFileList.remove(picPaths.indexOf(path));

                picPaths.remove(path);
                picAdapter.notifyDataSetChanged();

                // Switching back to WRAP_CONTENT lets the strip shrink after a deletion. If it is
                // still too wide, onGlobalLayout narrows it again on the next pass.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) picRecycler.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                picRecycler.setLayoutParams(params);
                break;
        }
    }

    @Override
    public void onGlobalLayout() {
        View view = (View) picRecycler.getParent();
        // For example, with a parent of 1080px, a button of 200px and a strip of 1000px, the strip
        // is set to 880px. The strip then scrolls its own items.
        if (picRecycler.getWidth() + selectPicView.getWidth() > view.getWidth()) {   //宽度不够
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) picRecycler.getLayoutParams();
            params.width = view.getWidth() - selectPicView.getWidth();
            picRecycler.setLayoutParams(params);
        }
    }

    private ProgressDialog progressDialog;

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what) {
            case 10:     //行业列表
                HttpRespBean httpResp = JsonUtils.parseObject(getActivity(), response.get(), HttpRespBean.class);
                // Code 1 means success. An unreadable reply or an empty or null list keeps the
                // current industries and industryId.
                if (httpResp != null && httpResp.getCode() == 1) {
                    List<IndustryWithChildrenBean> list = JsonUtils.parseList(getActivity(), httpResp.getResult(),
                            IndustryWithChildrenBean.class);
                    if (list != null && !list.isEmpty()) {
                        industries.clear();
                        industries.addAll(list);
                        // After sorting, index 0 holds the lowest priority value. The adapter
                        // highlight and industryId are both set from that entry so the default
                        // selection matches the highlighted item.
                        Collections.sort(industries, new PriorityComparator());
                        industryAdapter.setSelectedPosition(0);
                        industryAdapter.notifyDataSetChanged();
                        industryId = industries.get(0).id;
                    }
                }
                break;

            case 20:     //提交需求
                // Submit must close the progress dialog whatever the reply holds.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                NoopLogger.log("submit demand resp=" + response.get());

                String resp = response.get();
                HttpRespBean b = JsonUtils.parseObject(getActivity(), resp, HttpRespBean.class);
                // A reply that can't be parsed shows nothing. Code 1 shows the success dialog, and
                // any other code shows a failure toast.
                if (b != null) {
                    switch (b.getCode()) {
                        case 1: //成功，显示成功提示的界面
                            DemandSuccessDialog dialog = new DemandSuccessDialog();
                            // Shown with the child fragment manager so the dialog belongs to this
                            // fragment.
                            dialog.show(getChildFragmentManager(), "");
                            break;
                        default:
                            Toast.makeText(getActivity(), "提交需求失败", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // The timeout toast appears for either request, but only the submit path has a progress
        // dialog to close.
        Toast.makeText(getActivity(), R.string.network_timeout, Toast.LENGTH_SHORT).show();
        switch (what) {
            case 20:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onFinish(int what) {

    }

    List<IndustryWithChildrenBean> industries = new ArrayList<>();

    @Override
    public void onItemClick(int position, IndustryWithChildrenBean item) {
        // Updates the highlight and industryId together so the submitted id always matches what is
        // shown.
        industryAdapter.setSelectedPosition(position);
        industryId = item.id;
    }

    /**
     * Used by the category reply to order industries before the first one is selected.
     */
    class PriorityComparator implements Comparator<IndustryWithChildrenBean>{

        @Override
        public int compare(IndustryWithChildrenBean lhs, IndustryWithChildrenBean rhs) {
            return comparePriority(lhs, rhs);
        }

        /**
         * 排序。按优先级升序排列
         */
        public int comparePriority(IndustryWithChildrenBean lhs, IndustryWithChildrenBean rhs){
            // A negative result puts lhs first: priorities 3 and 5 give -2, so the lower value
            // comes first.
            return lhs.getPriority() - rhs.getPriority();
        }
    }
}
