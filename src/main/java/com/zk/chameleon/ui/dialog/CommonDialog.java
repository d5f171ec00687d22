/*
 * A DialogFragment whose texts and callback the caller sets before showing it; they are read only
 * when onCreateDialog builds the AlertDialog. The positive button calls positive and leaves the
 * dialog open unless the callback closes it. The negative button dismisses the fragment first,
 * then calls cancel.
 */
package com.zk.chameleon.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A title, a text and two buttons. It can't be left without a button; cancel closes it, positive
 * leaves that to the callback.
 */
public class CommonDialog extends DialogFragment {

    public interface DialogCallback {
        void positive();

        void cancel();
    }

    private String title;
    private String content;
    private String positiveContent;
    private String cancelContent;
    /**
     * Must be set before any button is pressed, since both listeners call it without a null check.
     */
    private DialogCallback callback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPositiveContent(String positiveContent) {
        this.positiveContent = positiveContent;
    }

    public void setCancelContent(String cancelContent) {
        this.cancelContent = cancelContent;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set on the fragment, so the back key and taps outside can't close it; only a button
        // press can.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(positiveContent, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog stays shown; the callback must dismiss it if it should close.
                        callback.positive();
                    }
                })
                .setNegativeButton(cancelContent, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed before cancel runs, so the callback can show another dialog
                        // without this one still on screen.
                        dismiss();
                        callback.cancel();
                    }
                })
                .create();
    }
}
