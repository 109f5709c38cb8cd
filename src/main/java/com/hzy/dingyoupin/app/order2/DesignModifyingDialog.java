/*
 * Shows a single acknowledgement prompt and notifies a DesignModifyingListener when it is pressed.
 * onAttach takes the host context as the listener when it implements the interface, which
 * overrides setListener. The click dismisses the dialog before calling back.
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
import android.widget.TextView;

import com.hzy.dingyoupin.R;

public class DesignModifyingDialog extends DialogFragment implements View.OnClickListener {
    DesignModifyingListener listener;

    public void setListener(DesignModifyingListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_design_modifying, null);
        TextView iKnowButton = (TextView) view.findViewById(R.id.tv_i_know);
        iKnowButton.setOnClickListener(this);
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view).create();
        // A transparent background lets the layout's own shape show instead of the default dialog
        // frame.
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
        // A host that does not implement the interface makes the cast throw. The exception is
        // dropped, and whatever setListener stored stays.
        try {
            listener = (DesignModifyingListener) context;
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_i_know:
                // Only tv_i_know is wired, so this is the only case. A missing listener turns the
                // click into a plain dismiss.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
        }
    }

    public interface DesignModifyingListener {
        void onConfirm();
    }
}
