/*
 * A centred, translucent dialog with Play, Share and Close buttons that reports every action to an
 * optional listener. Close dismisses the dialog, and the listener hears of that through onDismiss.
 * A tap outside cancels the dialog, which reaches onCancel and then onDismiss. Play and Share only
 * notify the listener and leave the dialog open, so any closing is up to the listener.
 */
package com.talriro.talkingbooba;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.talriro.talkingbooba.utility.Localization;

public class DialogStopRecordVideo extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, View.OnClickListener {
    /**
     * May be null; every callback checks it before calling.
     */
    private IStopRecordDialogListener mListener;

    private Button mButtonPlay, mButtonShare;

    public void setOnStopRecordDialogListener(IStopRecordDialogListener listener){
        mListener = listener;
    }

    public DialogStopRecordVideo(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);

        // On KitKat and later the window is made non-focusable and copies the activity's system UI
        // visibility flags, so the system bars keep the state the activity set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sharing);
        // Applied after setContentView so the window wraps the dialog_sharing layout instead of
        // the theme's full-screen size.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        mButtonPlay = (Button)findViewById(R.id.button_play);
        mButtonShare = (Button)findViewById(R.id.button_share);

        // Any double quotes in the localized Play label are removed before display.
        mButtonPlay.setText(Localization.getString("share_button_play").replace("\"", ""));
        mButtonShare.setText(Localization.getString("share_window_title"));

        mButtonPlay.setOnClickListener(this);
        mButtonShare.setOnClickListener(this);
        findViewById(R.id.button_close).setOnClickListener(this);

        setOnDismissListener(this);
        setOnCancelListener(this);

        // A touch outside cancels the dialog, and Dialog.cancel() also dismisses it, so the
        // listener gets onCancel and then onDismiss.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (mListener != null) mListener.onCancel();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (mListener != null) mListener.onDismiss();
    }

    public interface IStopRecordDialogListener {
        public void onPlay();
        public void onShare();
        public void onDismiss();
        public void onCancel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_close:
                // dismiss() reaches the listener through onDismiss(DialogInterface).
                dismiss();
                break;
            case R.id.button_play:
                // Play and Share leave the dialog showing; the listener must dismiss it if needed.
                if (mListener != null) mListener.onPlay();
                break;
            case R.id.button_share:
                if (mListener != null) mListener.onShare();
                break;
        }
    }
}
