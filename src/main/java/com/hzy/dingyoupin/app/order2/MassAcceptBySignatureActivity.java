/*
 * Captures a hand-drawn signature for a bulk-order receipt, saves it as a PNG on external storage
 * and uploads it with the order id. The order id comes from the starting intent. The confirm click
 * writes the file, sends the request with this activity as listener, and shows a blocking progress
 * dialog that onSucceed or onFailed dismisses. A reply code of 1 closes this page and opens
 * MainActivity.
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
import android.widget.Toast;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.app.UserSession;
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

/**
 * 大货签署接收确认函
 */
public class MassAcceptBySignatureActivity extends Activity implements View.OnClickListener, OnResponseListener<String> {

    private PaletteView paletteView;
    /**
     * Created only after a request has been sent, so the callbacks check it for null before
     * dismissing it.
     */
    private ProgressDialog progressDialog;
    private int orderId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mass_accept_signature);
        paletteView = (PaletteView) findViewById(R.id.platte);
        findViewById(R.id.tv_resignature).setOnClickListener(this);
        findViewById(R.id.tv_confirm_signature).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_chat).setOnClickListener(this);

        // Without the extra the id is -1, and it is uploaded as "-1".
        orderId = getIntent().getIntExtra("orderid", -1);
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
            case R.id.tv_resignature:
                // Clears the drawing so the user can sign again; nothing is sent.
                paletteView.clear();
                break;
            case R.id.tv_confirm_signature:
                Bitmap bmp = paletteView.getBitmap();
                // Files go in an hzyPhotos folder at the root of external storage, which is
                // created on first use.
                File dir = new File(Environment.getExternalStorageDirectory(), "hzyPhotos");
                if (!dir.exists()) {
                    dir.mkdir();
                }

                // Each file is named with the current time in milliseconds, so each confirm writes
                // a new file rather than reusing an old name.
                File file = new File(dir, System.currentTimeMillis() + ".png");
                // The drawn bitmap is scaled with 300 and 300 before saving. The image that is
                // saved and uploaded is this scaled copy.
                Bitmap bitmap = ImageUtils.scaleBitmap(bmp, 300, 300);
                FileOutputStream fout;
                try {
                    fout = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "提交签名失败", Toast.LENGTH_SHORT).show();
                    // Leaving the switch here means no request is sent and no progress dialog
                    // appears.
                    break;
                }

                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                // Closed before the upload reads the file, so the whole image is on disk.
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "提交签名失败", Toast.LENGTH_SHORT).show();
                    break;
                }


                FileBinary f = new FileBinary(file);
                // Reads the id from the static UserSession.currentUser, which must already be set
                // at this point or this line throws.
                int userId = UserSession.currentUser.id;
                String token = TokenStore.getToken(this);
                DypApi dypApi = new DypApi(this);
                dypApi.confirmReceipt(10, userId + "", orderId + "", f, token, this);

                // Shown after the request is queued. It is indeterminate and cannot be cancelled,
                // so the user waits for a callback.
                progressDialog = ProgressDialog.show(this, "", "请稍候...", true, false);
                break;
        }
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        String s = response.get();
        NoopLogger.log("mass accept signature ret=" + s);
        HttpRespBean httpRespBean = JsonUtils.parseObject(this, s, HttpRespBean.class);
        // A reply that cannot be parsed closes the dialog without any message.
        if (httpRespBean == null) {
            return;
        }

        switch (httpRespBean.getCode()) {
            case 1:
                Toast.makeText(this, "提交签名成功", Toast.LENGTH_SHORT).show();
                // Finishing before starting MainActivity takes the signature page off the back
                // stack.
                finish();
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
                break;
            default:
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
