/*
 * The factory a stores the four texts as arguments, and onCreateDialog reads them back each time
 * the dialog is built. Button presses reach the listener set through a(a_2). That listener is a
 * plain field, not an argument, so a fragment the system recreates has none, and its buttons then
 * only close the dialog. Whether back and outside touches close it is set through a(boolean).
 */
package com.nd.hy.android.hermes.assist.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A question with two answers: title, content, a left (negative) and a right (positive) button,
 * each reported to the listener.
 */
public class CommonDialogFragment extends DialogFragment {
    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String LEFT = "left";
    private static final String RIGHT = "right";

    /**
     * Receives the button pressed.
     */
    public interface a_2 {
        void onLeftBtnCallBack();

        void onRightBtnCallBack();
    }

    /**
     * Checked at each press, not when the dialog is built, so a listener set after showing still
     * gets the press.
     */
    private a_2 listener;

    /**
     * Texts are saved in the arguments Bundle, so they outlive recreation of the fragment, unlike
     * the listener.
     */
    public static CommonDialogFragment a(String title, String content, String leftText, String rightText) {
        CommonDialogFragment fragment = new CommonDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(CONTENT, content);
        args.putString(LEFT, leftText);
        args.putString(RIGHT, rightText);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Whether back and outside touches close the dialog.
     */
    public void a(boolean cancelable) {
        // Closing by back or an outside touch calls neither callback; only the two buttons report.
        setCancelable(cancelable);
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(TITLE))
                .setMessage(args.getString(CONTENT))
                .setNegativeButton(args.getString(LEFT), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A missing listener makes the press just dismiss the dialog.
                        if (listener != null) {
                            listener.onLeftBtnCallBack();
                        }
                    }
                })
                .setPositiveButton(args.getString(RIGHT), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onRightBtnCallBack();
                        }
                    }
                })
                .create();
    }
}
