/*
 * Shows a two-button alert for a video playback error, with the message and button labels looked
 * up by localization key. Each button first dismisses the dialog and then notifies the listener
 * given to setOnDialogErrorListener: onRetry for the positive button, onExit for the negative one.
 * With no listener set, a click only closes the dialog.
 */
package com.talriro.talkingbooba.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.talriro.talkingbooba.utility.Localization;

public class DialogVideoError extends DialogFragment {

    /**
     * Held only in this instance and not saved in the arguments, so it is null after the fragment
     * is recreated until it is set again.
     */
    private OnDialogErrorListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Chain together various setter methods to set the dialog characteristics
        builder.setMessage(Localization.getString("player_error_text"))
                .setPositiveButton(Localization.getString("player_error_retry"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                        if (mListener != null) {
                            mListener.onRetry();
                        }
                    }
                })
                .setNegativeButton(Localization.getString("player_error_exit"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                        if (mListener != null) {
                            mListener.onExit();
                        }
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    public void setOnDialogErrorListener(OnDialogErrorListener listener) {
        mListener = listener;
    }

    /**
     * The dialog calls exactly one of these per button click, and only after it has dismissed
     * itself.
     */
    public static interface OnDialogErrorListener {

        public void onRetry();

        public void onExit();

    }
}
