/*
 * Captures a hand-drawn signature from a PaletteView, saves it as a PNG on external storage and
 * uploads it with the order id to acknowledge a mass-production list. onCreate reads the order id
 * and wires the buttons, and onClick clears the drawing, goes back, or runs the save-and-upload
 * path. The confirm path sends acknowledgeMassContract with request code 10 and this activity as
 * listener, then shows a progress dialog that onSucceed or onFailed dismisses. A server code of 1
 * finishes this screen and opens MainActivity, while any other code or a network failure shows a
 * toast and leaves the screen open for another attempt.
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

public class MassListSignatureActivity extends Activity implements View.OnClickListener, OnResponseListener<String> {
    /**
     * Drawing surface whose bitmap becomes the uploaded signature; clear() resets it for
     * re-signing.
     */
    private PaletteView palette;
    /**
     * Read from the "orderid" extra, -1 when the extra is absent, and sent to the server as a
     * decimal string.
     */
    private int orderId;
    /**
     * Stays null until the first confirm, so both callbacks null-check it before dismissing.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mass_list_signature);
        palette= (PaletteView) findViewById(R.id.platte);
        findViewById(R.id.tv_resignature).setOnClickListener(this);
        findViewById(R.id.tv_confirm_signature).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        orderId=getIntent().getIntExtra("orderid",-1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_chat:
                //打开会话列表
                new RongImHelper(this).openConversationList();
                break;
            case R.id.tv_resignature:
                palette.clear();
                break;
            case R.id.tv_confirm_signature:
                Bitmap bitmap=palette.getBitmap();
                // Signatures go to a "hzyPhotos" folder under the external storage root, which is
                // created when it does not exist yet.
                File dir= new File(Environment.getExternalStorageDirectory(), "hzyPhotos");
                if(!dir.exists()){
                    dir.mkdir();
                }
                // A millisecond timestamp name gives each confirm its own file instead of
                // overwriting the previous signature.
                File f=new File(dir,System.currentTimeMillis()+".png");
                bitmap= ImageUtils.scaleBitmap(bitmap,300,300);
                FileOutputStream fOut = null;
                // If the file cannot be opened, the failure toast is shown and no request is sent.
                try {
                    fOut = new FileOutputStream(f);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this,"提交签名失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                // PNG is lossless, so the quality value 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                // Closed before the upload reads the file, so the whole image is on disk.
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this,"提交签名失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Wraps the saved file so it can be sent as the binary part of the upload request.
                FileBinary binary=new FileBinary(f);

                // Reads the logged-in user directly, so a user must be in the session before this
                // screen confirms.
                int userid= UserSession.currentUser.id;
                String token= TokenStore.getToken(this);
                // Only one kind of request is sent from this screen, so the callbacks do not check
                // the request code 10.
                new DypApi(this).acknowledgeMassContract(10,""+userid,""+orderId,binary,token,this);
                // Not cancelable, so the user cannot dismiss it; it stays until onSucceed or
                // onFailed dismisses it.
                progressDialog=ProgressDialog.show(this,"","请稍候...",true,false);
                break;
        }
    }

    @Override
    public void onStart(int i) {

    }

    @Override
    public void onSucceed(int i, Response<String> response) {
        // Dismissed before parsing so the dialog closes even when the response cannot be parsed.
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        String ret=response.get();
        NoopLogger.log("mass list signature ret="+ret);
        HttpRespBean respBean= JsonUtils.parseObject(this,ret,HttpRespBean.class);
        // A null parse result ends handling here without a toast from this method.
        if(respBean==null){
            return;
        }
        switch (respBean.getCode()){
            // Code 1 means accepted; this screen finishes before MainActivity starts, so Back does
            // not return to the signature pad.
            case 1:
                Toast.makeText(this,"提交签名成功",Toast.LENGTH_SHORT).show();
                finish();
                startActivity(new Intent(this, MainActivity.class));
                break;
            default:
                Toast.makeText(this,"提交签名失败",Toast.LENGTH_SHORT).show();
                break;
        }

    }

    @Override
    public void onFailed(int i, Response<String> response) {
        // Any failure shows the network-timeout message, whatever the actual cause.
        Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onFinish(int i) {

    }
}
