/*
 * Submit/cancel dialog with fixed texts from the fragment_refuse_design layout. Each button
 * dismisses the dialog and then notifies RefuseDesignListener, which comes from setListener or, in
 * onAttach, from a host that implements the interface. The onCreate check closes an instance
 * recreated with no listener.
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

import com.hzy.dingyoupin.R;

public class RefuseDesignDialog extends DialogFragment implements View.OnClickListener {
    RefuseDesignListener listener;

    public RefuseDesignDialog() {
    }


    public void setListener(RefuseDesignListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the framework (e.g. after a rotation), the dialog has lost the listener its
        // host set, so it closes instead of offering a submit that would send nothing.
        if (savedInstanceState != null && listener == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The parent is null because AlertDialog.Builder.setView supplies the container.
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_refuse_design, null);
        View submitButton = v.findViewById(R.id.tv_submit);

        submitButton.setOnClickListener(this);

        View cancelButton = v.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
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
            // A host without the interface makes the cast throw and the exception is swallowed,
            // leaving any listener from setListener in place; a host with it replaces that
            // listener, and onCreate's check then lets a recreated dialog stay.
            listener = (RefuseDesignListener) context;

        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Dismissed before the callback, so the dialog closes even when the listener is
                // null.
                dismiss();
                if (listener != null) {
                    listener.onSubmit();
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
    }

    public interface RefuseDesignListener {
        void onSubmit();

        void onCancel();
    }
}
