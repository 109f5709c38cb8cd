/*
 * Shows a confirm-or-return prompt for removing a goods item and reports the choice to one
 * listener. The listener comes from setListener or, in onAttach, from the host context when that
 * context implements DeleteGoodsListener. Both buttons dismiss the dialog first and then call the
 * listener, which may be absent.
 */
package com.hzy.dingyoupin.app.order2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.hzy.dingyoupin.R;

public class DeleteGoodsDialog extends DialogFragment implements View.OnClickListener {
    DeleteGoodsListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_delete_goods, null);
        view.findViewById(R.id.tv_return).setOnClickListener(this);
        view.findViewById(R.id.tv_delete).setOnClickListener(this);
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void setListener(DeleteGoodsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that implements the interface replaces any listener set earlier. Otherwise the
        // cast throws, the exception is dropped, and the earlier listener is kept.
        try {
            listener = (DeleteGoodsListener) context;
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:
                // The dialog is dismissed before the callback runs. With no listener, the click
                // only closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.tv_return:
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
    }

    interface DeleteGoodsListener {
        void onConfirm();

        void onCancel();
    }
}
