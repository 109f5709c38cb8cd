/*
 * Lets the user draw a signature for an order and upload it as an image. The palette holds the
 * drawing, and the re-sign button clears it. On confirm, onClick saves the drawing to a PNG file
 * on external storage, sends it with the user's token and shows a blocking progress dialog. The
 * reply arrives in onSucceed or onFailed, both of which close that dialog. On success the page
 * finishes and opens MainActivity.
 */
package com.hzy.dingyoupin.app.order2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.helper.RongImHelper;
import com.hzy.dingyoupin.util.ImageUtils;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.NoopLogger;
import com.hzy.dingyoupin.util.TokenStore;
import com.hzy.dingyoupin.widget.PaletteView;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PatternListSignatureActivity extends Activity implements View.OnClickListener, OnResponseListener<String> {
    private PaletteView palette;
    private TextView confirmSignatureView;
    private int orderId;
    /**
     * Set only when an upload starts. The response callbacks check it for null, because it stays
     * null until the first confirm.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_list_signature);

        palette = (PaletteView) findViewById(R.id.platte);

        findViewById(R.id.tv_resignature).setOnClickListener(this);
        confirmSignatureView = (TextView) findViewById(R.id.tv_confirm_signature);
        confirmSignatureView.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_chat).setOnClickListener(this);

        // A missing extra gives -1, which is sent as "-1" with the upload.
        orderId = getIntent().getIntExtra("orderid", -1);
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
            case R.id.tv_resignature:
                // Clearing the palette lets the user start the signature again before confirming.
                palette.clear();
                break;
            case R.id.tv_confirm_signature:
                Bitmap bitmap = palette.getBitmap();
                // mkdir creates only this one folder. If it cannot be created, opening the stream
                // below fails and the user sees the failure toast.
                File dir = new File(Environment.getExternalStorageDirectory(), "appPhotos");
                if (!dir.exists())
                    dir.mkdir();
                // The file name is the current time in milliseconds, for example
                // 1234567890123.png, so repeated confirms write new files rather than overwrite
                // one.
                File signImageFile = new File(dir, System.currentTimeMillis() + ".png");
                // The drawing is passed through resizeBitmap with 300 by 300 before it is saved,
                // so the uploaded file is made from the resized bitmap.
                bitmap = ImageUtils.resizeBitmap(bitmap, 300, 300);

                FileOutputStream fileOutputStream;
                try {
                    fileOutputStream = new FileOutputStream(signImageFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "提交签名失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                // Closed before the upload reads the file, so the whole image is on disk.
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "提交签名失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The upload body reads the file that was just written and closed.
                FileBinary fileBody = new FileBinary(signImageFile);
                String token = TokenStore.getToken(this);

                DypApi dypApi = new DypApi(this);
                dypApi.acknowledgeSampleContract(10,""+orderId,fileBody, token, this);
                // The dialog is not cancelable, so the user waits until onSucceed or onFailed
                // dismisses it.
                progressDialog = ProgressDialog.show(this, "", "请稍候...", true, false);

                break;
        }
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // The dialog is closed first, so it goes away on every code, including when the body
        // cannot be parsed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        String resp = response.get();
        NoopLogger.log("pattern list signature ret="+resp);

        HttpRespBean httpRespBean = JsonUtils.parseObject(this, resp, HttpRespBean.class);
        if (httpRespBean == null)
            return;
        switch (httpRespBean.getCode()) {
            case 1:
                Toast.makeText(this, "提交签名成功", Toast.LENGTH_SHORT).show();
                // On success this page is closed and MainActivity is started, which leaves the
                // signature page behind.
                finish();
                startActivity(new Intent(this, MainActivity.class));
                break;
            default:
                // Any code other than 1 keeps the user on this page with the drawing intact, so
                // they can confirm again.
                Toast.makeText(this, "提交签名失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onFinish(int what) {

    }
}
