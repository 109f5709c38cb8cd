/*
 * Dialog offering the user a chat with the service or a phone call. The number shown comes from
 * the "phoneNum" argument. Either button first closes the dialog. Chat opens the IM conversation
 * list, and call uses ACTION_CALL when the CALL_PHONE permission is granted, or ACTION_DIAL
 * otherwise. Either action then notifies the host listener if one was found.
 */
package com.hzy.dingyoupin.app.my;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.UserSession;
import com.hzy.dingyoupin.helper.RongImHelper;

public class PhoneCallDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onAttach. It stays null when the attaching Context does not implement
     * PhoneCallListener.
     */
    PhoneCallListener host;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments must be set before showing the dialog, as MyFragment does, or this line
        // throws.
        String phoneNum = getArguments().getString("phoneNum");
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_phone_call, null);
        view.findViewById(R.id.tv_chat).setOnClickListener(this);
        view.findViewById(R.id.tv_call).setOnClickListener(this);
        TextView phoneNumText = view.findViewById(R.id.tv_phone_num);
        phoneNumText.setText(phoneNum);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A failed cast is swallowed, leaving host null, and onClick then skips the callbacks.
            host = (PhoneCallListener) context;
        } catch (Exception e) {

        }
    }

    /**
     * Description:
     * 在对应的activity实现这个借口，设置跳转行为
     */
    public interface PhoneCallListener {

        /**
         * Description:
         * 拨打电话回调，用于页面关闭的操作
         */
        void onCallPlaced();

        /**
         * Description:
         * 打开与专属客服的会话回调，用于页面关闭
         */
        void onChatOpened();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chat:
                dismiss();
                new RongImHelper(getActivity()).openConversationList();
                if (host != null)
                    host.onChatOpened();
                break;
            case R.id.tv_call:
                dismiss();
                // 未授予拨号权限时打开拨号界面，由用户拨出
                Intent intent = new Intent(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                // The number dialled is read again from the session user's custom service phone,
                // not from the "phoneNum" argument shown in the dialog.
                intent.setData(Uri.parse("tel:" + UserSession.currentUser.custom.getPhone()));
                startActivity(intent);
                if (host != null)
                    host.onCallPlaced();
                break;
        }
    }
}
