/*
 * Screen for applying for after-sales service on one ordered item. It shows the goods from the
 * "goodsBean" extra and lets the user pick an application type and a reason, write an explanation
 * and attach up to three photos, then sends everything in one request. The activity is the
 * listener for the page buttons, the photo popup and both network requests; the callbacks tell the
 * requests apart by the what code: 10 is the reason list loaded in onCreate, 20 is the submission.
 * Photos return through onActivityResult, where request code 10 is the album and 20 the camera,
 * and each one adds a path to picPaths and a compressed part to uploadParts. The chosen reasonId
 * and applyType sit in fields that the submit button checks before sending.
 */
package com.hzy.dingyoupin.app.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.adapter.PicAdadpter;
import com.hzy.dingyoupin.adapter.ReasonChoiceAdapter;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.bean.AfterServiceReasonBean;
import com.hzy.dingyoupin.bean.GoodsBeanForPatternList;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.util.DisplayUtils;
import com.hzy.dingyoupin.util.FileUtils;
import com.hzy.dingyoupin.util.ImageUtils;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.NoopLogger;
import com.hzy.dingyoupin.util.TokenStore;
import com.yanzhenjie.nohttp.Binary;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*申请售后服务*/
public class ApplyAfterSalesServiceActivity extends Activity implements TextWatcher, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, PicAdadpter.OnPicItemClickListener, OnResponseListener<String> {

    /**
     * Callback for the choice popups, run when a popup is dismissed; the type popup always passes
     * -1 as reasonId, and the reason popup passes the id from the reason adapter.
     */
    interface ChoiceListener {
        void onSelected(String item, int reasonId);
    }

    /**
     * Created on the first type popup and reused by later ones, so its selection carries over
     * between openings.
     */
    private SingleChoiceAdapter singleChoiceAdapter;
    /**
     * Created on the first reason popup and reused afterwards, keeping the last selected position.
     */
    private ReasonChoiceAdapter reasonAdapter;

    /**
     * Paths shown as thumbnails; these are the original files, not the compressed copies, and the
     * size of this list is checked against 3 before the photo popup opens.
     */
    private List<String> picPaths = new ArrayList<>();
    private PicAdadpter picAdapter;
    private RecyclerView picRecyclerView;

    private View selectPicView;

    private EditText instructionInput;
    private View placeholderView;

    private ProgressDialog progressDialog;

    private PopupWindow photoPopup;

    private View rootView;

    /**
     * Set by takePhoto and read when the camera returns with request code 20; the image is taken
     * from this file, not from the result intent.
     */
    private File photoFile;
    private Uri photoUri;
    private Uri photoContentUri;

    /**
     * Text of the chosen reason id, null until a reason is picked; submit refuses to send while it
     * is empty.
     */
    String reasonId;
    /**
     * Display text of the chosen type, sent to the server as it stands.
     */
    String applyType;

    /**
     * Compressed copies of the attached photos, one per entry of picPaths, sent with the
     * submission.
     */
    List< Binary> uploadParts = new ArrayList<>();

    private TextView applyTypeView;
    private TextView reasonView;
    /**
     * Both fields default to -1 when the launching intent has no such extra.
     */
    private int orderId;
    private int massListId;

    /**
     * Null until request 10 succeeds and its result parses.
     */
    private List<AfterServiceReasonBean> afterServiceReasons;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_after_sales_service);

        String token = TokenStore.getToken(this);

        DypApi dypApi = new DypApi(this);
        // Starts loading the reasons at once, so they are usually ready before the reason popup is
        // opened; the answer arrives in onSucceed with what 10.
        dypApi.getOrderReason(10, token, this);

        // The intent must carry a GoodsBeanForPatternList under "goodsBean", because the next
        // lines read its fields without a null check.
        GoodsBeanForPatternList goodsBean = (GoodsBeanForPatternList) getIntent().getSerializableExtra("goodsBean");
        ImageView picImageView = (ImageView) findViewById(R.id.iv_goods_pic);
        TextView goodsNameView = (TextView) findViewById(R.id.tv_goods_name);
        TextView goodsParameterView = (TextView) findViewById(R.id.tv_goods_parameter);

        goodsNameView.setText(goodsBean.goods_name);
        goodsParameterView.setText(goodsBean.parameter);

        // The item's image path is appended to a fixed host prefix to form the URL Glide loads.
        String picUrl = "http://static.example" + goodsBean.example_image;
        Glide.with(this).load(picUrl).into(picImageView);

        instructionInput = (EditText) findViewById(R.id.et_instruction);
        placeholderView = findViewById(R.id.tv_alternative);

        instructionInput.addTextChangedListener(this);

        selectPicView = findViewById(R.id.iv_select_pic);
        selectPicView.setOnClickListener(this);
        // Runs onGlobalLayout after each layout pass, which keeps the thumbnail strip from pushing
        // the add button out of its row.
        selectPicView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        rootView = findViewById(R.id.ll_root_view);

        picRecyclerView = (RecyclerView) findViewById(R.id.rv_pic_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        picRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter shares picPaths, so changing that list and calling notifyDataSetChanged is
        // all it takes to update the strip.
        picAdapter = new PicAdadpter(this, picPaths, this);
        picRecyclerView.setAdapter(picAdapter);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);

        applyTypeView = (TextView) findViewById(R.id.tv_apply_type);
        applyTypeView.setOnClickListener(this);

        reasonView = (TextView) findViewById(R.id.tv_after_service_reason);
        reasonView.setOnClickListener(this);

        massListId = getIntent().getIntExtra("mass_list_id",-1);
        orderId = getIntent().getIntExtra("orderid",-1);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The placeholder view shows only while the text is empty, so it acts as a hint that
        // disappears on the first character.
        if (TextUtils.isEmpty(s)) {
            placeholderView.setVisibility(View.VISIBLE);
        } else {
            placeholderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        // Handles the page buttons and also the three buttons of the photo popup, which
        // showPhotoPopup wires to this same listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_after_service_reason:
                if (afterServiceReasons == null || afterServiceReasons.isEmpty()) {
                    Toast.makeText(this, "售后原因加载中...", Toast.LENGTH_SHORT).show();
                    // Asks again, since a failed request 10 leaves the list empty for good.
                    new DypApi(this).getOrderReason(10, TokenStore.getToken(this), this);
                } else {
                    showReasonChoice("申请原因", afterServiceReasons, new ChoiceListener() {
                        @Override
                        public void onSelected(String item, int reasonId) {
                            // Stored as text, for example id 7 becomes "7", because the empty
                            // check and the submit request both take a string.
                            ApplyAfterSalesServiceActivity.this.reasonId = reasonId+"";
                            reasonView.setText(item);
                        }
                    });
                }
                break;

            case R.id.tv_submit:
                String instruction = instructionInput.getText().toString();
                String token = TokenStore.getToken(this);

                // The reason is checked before the type, so with neither chosen only the reason
                // message appears; the explanation and photos are optional.
                if (TextUtils.isEmpty(reasonId)) {
                    Toast.makeText(this, "必须选择售后原因", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(applyType)) {
                    Toast.makeText(this, "必须选择售后类型", Toast.LENGTH_SHORT).show();
                    return;
                }

                DypApi dypApi = new DypApi(this);
                // Sends the current uploadParts; the result comes back to onSucceed or onFailed
                // with what 20.
                dypApi.submitAfterSale(20, reasonId, applyType, instruction, uploadParts, massListId, orderId, token, this);

                // Indeterminate and not cancelable, so submit cannot be tapped again until a
                // what-20 callback dismisses the dialog.
                progressDialog = ProgressDialog.show(this, "", "请稍候...", true, false);
                break;

            case R.id.tv_apply_type:
                List<String> choices = new ArrayList<>();
                choices.add("申请补发");
                choices.add("申请退款");

                // The chosen item's text itself becomes applyType.
                showSingleChoice("申请类型", choices, new ChoiceListener() {
                    @Override
                    public void onSelected(String item, int reasonId) {
                        applyType = item;
                        applyTypeView.setText(applyType);
                    }
                });

                break;

            case R.id.iv_select_pic:
                // Three photos is the cap; checking here keeps the photo popup from opening at all
                // once it is reached.
                if (picPaths.size() == 3) {
                    Toast.makeText(this, "最多三张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                showPhotoPopup();
                break;

            case R.id.tv_cancel:
                // The choice popups also contain a tv_cancel, but it is hidden and has its own
                // listener, so this case only serves the photo popup.
                if (photoPopup != null && photoPopup.isShowing()) {
                    photoPopup.dismiss();
                }
                break;

            case R.id.tv_take_picture:
                // Dismissing first restores the dimmed background before the camera opens.
                photoPopup.dismiss();
                takePhoto();
                break;

            case R.id.tv_select_from_album: {
                photoPopup.dismiss();
                Intent albumIntent = new Intent(Intent.ACTION_PICK);
                albumIntent.setType("image/*");
                // Request code 10 marks the album result in onActivityResult.
                startActivityForResult(albumIntent, 10);
                break;
            }
        }
    }

    /**
     * Builds a dimmed bottom popup with a checkable list; tapping a row only moves the check, and
     * the choice reaches the listener when the popup closes by an outside touch or Back, since the
     * cancel button is hidden.
     */
    private void showSingleChoice(String title, List<String> items, ChoiceListener listener) {
        View contentView = getLayoutInflater().inflate(R.layout.popwinow_single_choice_list, null);
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_window_title);
        titleView.setText(title);

        ListView listView = (ListView) contentView.findViewById(R.id.lv);

        // Only the first call's items are used; later calls reuse the existing adapter with its
        // selection.
        if (singleChoiceAdapter == null) {
            singleChoiceAdapter = new SingleChoiceAdapter(items);
        }

        listView.setAdapter(singleChoiceAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                singleChoiceAdapter.setSelectedIndex(position);
            }
        });

        TextView cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        cancel.setVisibility(View.GONE);

        int screenWidth = DisplayUtils.getScreenWidth(this);

        // Width is four fifths of the screen, e.g. 1080 * 4 / 5 = 864 px; multiplying before
        // dividing keeps the integer result exact.
        final PopupWindow popup = new PopupWindow(contentView, screenWidth * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });

        popup.setFocusable(true);
        // A background drawable lets the focusable popup close on an outside touch or Back on
        // older platform versions.
        popup.setBackgroundDrawable(new BitmapDrawable());

        DisplayUtils.setBackgroundAlpha(this, 0.6f);

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DisplayUtils.setBackgroundAlpha(ApplyAfterSalesServiceActivity.this, 1.0f);
                if (listener != null) {
                    // Reads the checked row, which stays index 0 until a row is tapped, so closing
                    // without a tap picks the first option.
                    String selectText = singleChoiceAdapter.getSelectedItem();
                    listener.onSelected(selectText, -1);
                }
            }
        });

        popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Same popup as showSingleChoice but over the server's reason list, reporting both the reason
     * name and its id on dismissal.
     */
    private void showReasonChoice(String title, List<AfterServiceReasonBean> reasons, ChoiceListener listener) {
        View contentView = getLayoutInflater().inflate(R.layout.popwinow_single_choice_list, null);
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_window_title);
        titleView.setText(title);

        ListView listView = (ListView) contentView.findViewById(R.id.lv);

        if (reasonAdapter == null) {
            reasonAdapter = new ReasonChoiceAdapter(this, reasons);
        }

        listView.setAdapter(reasonAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                reasonAdapter.setSelectedPosition(position);
            }
        });

        TextView cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        cancel.setVisibility(View.GONE);

        int screenWidth = DisplayUtils.getScreenWidth(this);

        // Nine tenths of the screen, e.g. 1080 * 9 / 10 = 972 px.
        final PopupWindow popup = new PopupWindow(contentView, screenWidth * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });

        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());

        DisplayUtils.setBackgroundAlpha(this, 0.6f);

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DisplayUtils.setBackgroundAlpha(ApplyAfterSalesServiceActivity.this, 1.0f);
                if (listener != null) {
                    // Id and name both come from the reason adapter's current selection.
                    int reasonId = reasonAdapter.getSelectedReasonId();
                    String reason = reasonAdapter.getSelectedReasonName();
                    listener.onSelected(reason, reasonId);
                }
            }
        });

        popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Builds a new full-width bottom popup on each call offering camera, album or cancel, and
     * keeps it in photoPopup so the click handlers can dismiss it.
     */
    private void showPhotoPopup() {
        View contentView = getLayoutInflater().inflate(R.layout.popwindow_head_photo_setup, null);

        contentView.findViewById(R.id.tv_take_picture).setOnClickListener(this);
        contentView.findViewById(R.id.tv_select_from_album).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);

        photoPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        photoPopup.setFocusable(true);
        photoPopup.setBackgroundDrawable(new BitmapDrawable());

        // Dims the page while the popup is open; the dismiss listener sets full opacity back.
        DisplayUtils.setBackgroundAlpha(this, 0.6f);

        photoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DisplayUtils.setBackgroundAlpha(ApplyAfterSalesServiceActivity.this, 1.0f);
            }
        });

        photoPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // The what code names the request: 10 is the reason list, 20 the submission.
        switch (what) {
            case 10:
                NoopLogger.log("after reason =" + response.get());
                final FileUtils fileUtils = new FileUtils();
                // The raw response is both logged and written to the log file before parsing.
                fileUtils.writeLog("after service reason list=" + response.get());

                // If the body does not parse, respBean is null and afterServiceReasons keeps its
                // earlier value.
                HttpRespBean respBean = JsonUtils.parseObject(this, response.get(), HttpRespBean.class);

                if (respBean != null) {
                    // Until this assignment the reason button shows the loading toast and asks
                    // again, and an empty list keeps it that way.
                    afterServiceReasons = JsonUtils.parseList(this, respBean.getResult(), AfterServiceReasonBean.class);

                    if (afterServiceReasons != null && afterServiceReasons.isEmpty()) {
                    }
                }

                break;

            case 20:

                // The dialog closes first, so it goes away whatever the parse result is.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                NoopLogger.log("apply after service resp=" + response.get());
                final FileUtils fileUtils2 = new FileUtils();
                fileUtils2.writeLog("apply after service resp=" + response.get());

                HttpRespBean respBean2 = JsonUtils.parseObject(this, response.get(), HttpRespBean.class);

                if (respBean2 != null) {
                    // Code 1 counts as success; any other code shows the server's message and
                    // leaves the form filled for another try.
                    switch (respBean2.getCode()) {
                        case 1:
                            Toast.makeText(this, "申请售后成功", Toast.LENGTH_SHORT).show();

                            // Opens MainActivity without finishing this screen.
                            Intent intent = new Intent(this, MainActivity.class);
                            startActivity(intent);
                            break;

                        default:
                            Toast.makeText(this, respBean2.getMessage(), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * List adapter that draws each string with a check icon and tracks a single selected index.
     */
    class SingleChoiceAdapter extends BaseAdapter {

        /**
         * Starts at 0, so the first item is checked before any tap.
         */
        private int selectedIndex = 0;

        List<String> items;

        private SingleChoiceAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = getLayoutInflater().inflate(R.layout.item_single_choice, parent, false);

            String item = (String) getItem(position);
            ImageView checkView = (ImageView) convertView.findViewById(R.id.iv_check);

            // Only the row at selectedIndex gets the checked icon; every other row gets the
            // unchecked one.
            if (selectedIndex == position) {
                checkView.setImageResource(R.mipmap.icon_checked);
            } else {
                checkView.setImageResource(R.mipmap.icon_not_check);
            }

            TextView nameView = (TextView) convertView.findViewById(R.id.tv_item);
            nameView.setText(item);

            return convertView;
        }

        /**
         * Needs a non-empty list: with no items, index 0 throws IndexOutOfBoundsException.
         */
        public String getSelectedItem() {
            return items.get(selectedIndex);
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            // Redraws the rows so the check icon moves to the new index.
            notifyDataSetChanged();
        }
    }


    /**
     * Only the submission (20) is handled here. For the reason request (10) the list stays null
     * and the reason button shows the loading toast and asks again.
     */
    @Override
    public void onFailed(int what, Response<String> response) {
        switch (what) {
            case 20:
                // A failed submission shows the timeout string and closes the dialog; the form
                // keeps its data.
                Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onFinish(int what) {
    }

    /**
     * Creates an empty target file and asks the camera app to write into it, returning to
     * onActivityResult with request code 20.
     */
    private void takePhoto() {
        File picDir = new File(Environment.getExternalStorageDirectory(), "hzyPhotos");
        if (!picDir.exists()) {
            picDir.mkdir();
        }

        // Named by the current time in milliseconds, so each capture gets its own file.
        photoFile = new File(picDir, System.currentTimeMillis() + ".jpg");
        try {
            if (photoFile.exists()) {
                photoFile.delete();
            }
            photoFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Before Android N a file Uri is passed directly; from N on, handing a file Uri to another
        // app throws FileUriExposedException, so a FileProvider content Uri with a read grant is
        // used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            photoUri = Uri.fromFile(photoFile);
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } else {
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a FileProvider declared for this app, or getUriForFile
            // throws.
            photoContentUri = FileProvider.getUriForFile(this, "com.hzy.dingyoupin.fileprovider", photoFile);
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoContentUri);
        }

        startActivityForResult(takePhotoIntent, 20);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and captures add nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) {
                String path;
                Uri uri = data.getData();
                // Album result: the picked content Uri is turned into a file path.
                path = ImageUtils.getRealPath(this, uri);

                picPaths.add(path);
                picAdapter.notifyDataSetChanged();

                // The thumbnail uses the original path, while the upload gets a compressed bitmap
                // saved as a new file.
                Bitmap bitmap = ImageUtils.compressImage(path, 1000f, 1000f, 2048);
                File file = FileUtils.saveBitmap(bitmap);

                String mimeType = FileUtils.getMimeType(file);
                NoopLogger.log("mimeType=" + mimeType);

                // Wraps the compressed file under its own name and detected MIME type as one
                // multipart part.
                FileBinary part = new FileBinary(file, file.getName(), mimeType);

                uploadParts.add(part);
            } else if (requestCode == 20) {
                String path;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                }

                // The camera wrote into photoFile from takePhoto, so its path is used whatever the
                // SDK level.
                path = photoFile.getAbsolutePath();
                picPaths.add(path);
                picAdapter.notifyDataSetChanged();

                Bitmap bitmap = ImageUtils.compressImage(path, 1000f, 1000f, 2048);
                File file = FileUtils.saveBitmap(bitmap);

                String mimeType = FileUtils.getMimeType(file);
                NoopLogger.log("mimeType=" + mimeType);

                FileBinary part = new FileBinary(file, file.getName(), mimeType);
                uploadParts.add(part);
            }
        }
    }

    @Override
    public void onPicClick(int viewId, String path) {
        switch (viewId) {
            case R.id.iv_delete:
                 // Both lists grow in step, so the part sits at the index of the path. Removing
                 // from both lists keeps the upload parts and the thumbnails in step.
                uploadParts.remove(picPaths.indexOf(path));
                picPaths.remove(path);
                picAdapter.notifyDataSetChanged();

                // Width goes back to wrap content so the strip can shrink after a removal;
                // onGlobalLayout narrows it again if it still overflows.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) picRecyclerView.getLayoutParams();
                lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                picRecyclerView.setLayoutParams(lp);
                break;
        }
    }

    @Override
    public void onGlobalLayout() {
        // Caps the strip so it and the add button fit in their parent: e.g. parent 1000 px, add
        // button 200 px and strip 900 px give 1100 > 1000, so the strip is set to 1000 - 200 = 800
        // px.
        final View parent = (View) picRecyclerView.getParent();
        int picWidth = picRecyclerView.getWidth();
        int addWidth = selectPicView.getWidth();

        if (picWidth + addWidth > parent.getWidth()) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) picRecyclerView.getLayoutParams();
            lp.width = parent.getWidth() - addWidth;
            picRecyclerView.setLayoutParams(lp);
        }
    }
}
