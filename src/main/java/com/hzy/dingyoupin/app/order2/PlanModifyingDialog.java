/*
 * One-button notice dialog built from the fragment_plan_modifying layout; its single button
 * dismisses the dialog and then calls onKnow. The listener comes from setListener or, in onAttach,
 * from a host that implements PlanModifyingListener.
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
import android.view.View;
import android.widget.TextView;

import com.hzy.dingyoupin.R;

public class PlanModifyingDialog extends DialogFragment implements View.OnClickListener {
    PlanModifyingListener listener;

    public PlanModifyingDialog() {
    }



    public void setListener(PlanModifyingListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The parent is null because AlertDialog.Builder.setView supplies the container.
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_plan_modifying, null);
        TextView iKnowButton = (TextView) v.findViewById(R.id.tv_i_know);
        iKnowButton.setOnClickListener(this);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(v).create();
        // Clears the window's default background so only the layout's own background shows.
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
            // A host without the interface makes the cast throw and the exception is swallowed, so
            // an earlier listener from setListener stays; a host with it replaces that listener.
            listener = (PlanModifyingListener) context;

        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_i_know:
                // Dismissed first, so the dialog closes even when no listener is set.
                dismiss();
                if (listener != null) {
                    listener.onKnow();
                }
                break;
        }
    }

    public interface PlanModifyingListener {
        void onKnow();
    }
}
