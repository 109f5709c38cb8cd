/*
 * Two-button confirm dialog whose title, message and button labels come from setTexts, which must
 * be called before the dialog is created because onCreateDialog reads those fields then. The same
 * title and message go into both the front and the back text views of the layout. Either button
 * dismisses the dialog and then calls onSubmit or onCancel on the listener, which comes from
 * setListener or, in onAttach, from a host that implements PassAcquireListener.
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

public class PassAcquireDialog extends DialogFragment implements View.OnClickListener {
    PassAcquireListener listener;
    String title;
    String message;
    String submitText;
    String cancelText;
    public PassAcquireDialog() {
    }

    /**
     * Texts are held only in fields, so they must be set on this instance before it is shown.
     */
    public void setTexts(String title, String message, String submitText, String cancelText) {
        this.title = title;
        this.message = message;
        this.submitText = submitText;
        this.cancelText = cancelText;
    }

    public void setListener(PassAcquireListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the framework (e.g. after a rotation), the dialog has lost the listener its
        // host set, so it closes instead of offering a confirm that would send nothing.
        if (savedInstanceState != null && listener == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The parent is null because AlertDialog.Builder.setView supplies the container.
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_pass_acquire, null);
        TextView backSubmit = (TextView) v.findViewById(R.id.tv_submit);
        TextView backTitle = (TextView) v.findViewById(R.id.tv_title_behind);
        TextView backMessage = (TextView) v.findViewById(R.id.tv_message_bebind);

        backSubmit.setOnClickListener(this);
        backSubmit.setText(submitText);
        TextView backCancel = (TextView) v.findViewById(R.id.tv_cancel);
        backCancel.setOnClickListener(this);
        backCancel.setText(cancelText);
        TextView frontTitle = (TextView) v.findViewById(R.id.tv_title);
        TextView frontMessage = (TextView) v.findViewById(R.id.tv_message);
        frontTitle.setText(title);
        frontMessage.setText(message);
        backTitle.setText(title);
        backMessage.setText(message);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(v).create();
        // Clears the window's default background so only the inflated layout's own background
        // shows.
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
            // A host that does not implement the interface makes the cast throw; the exception is
            // swallowed and any listener from setListener stays. A host that does implement it
            // replaces that listener.
            listener = (PassAcquireListener) context;

        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Dismissed first, so the dialog closes even when no listener is set.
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

    public interface PassAcquireListener {
        void onSubmit();

        void onCancel();
    }
}
