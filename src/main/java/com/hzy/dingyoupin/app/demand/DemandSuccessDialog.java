/*
 * Shows the publish-success layout as a dialog on a transparent window, so only the inflated view
 * is visible. The button in that view closes the dialog. When attached, the host is cast to
 * DialogHost and kept as listener. That interface declares no methods, and if the host does not
 * implement it the exception is caught and listener stays null.
 */
package com.hzy.dingyoupin.app.demand;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.hzy.dingyoupin.R;

public class DemandSuccessDialog extends DialogFragment implements View.OnClickListener{

    DialogHost listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_publish_need_success, null);
        view.findViewById(R.id.tv_i_know).setOnClickListener(this);
        AlertDialog dlg = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
        Window window = dlg.getWindow();
        // Replacing the default window background makes the corners and margins of the custom
        // layout show through.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dlg;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            listener = (DialogHost) activity;
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_i_know:
                dismiss();
                break;
        }
    }

    interface DialogHost {
    }
}
