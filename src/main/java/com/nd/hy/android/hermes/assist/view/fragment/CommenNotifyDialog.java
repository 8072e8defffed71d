/*
 * All content is stored as fragment arguments by the factory a and read back in onCreateDialog, so
 * it is there again when the fragment is recreated. The icon is resolved against the activity's
 * theme each time the dialog is built. The icon is left out when the attribute gives no resource,
 * and the button is left out when its text is null or empty.
 */
package com.nd.hy.android.hermes.assist.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.TypedValue;

/**
 * A notice: the theme's icon for the given attribute, a title, the content and, when its text is
 * not empty, a button that closes it.
 */
public class CommenNotifyDialog extends DialogFragment {
    private static final String ICON_ATTR = "icon_attr";
    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String BUTTON = "button";

    /**
     * iconAttr is an attribute id, not a drawable id; it is turned into a drawable only when the
     * dialog is built.
     */
    public static CommenNotifyDialog a(int iconAttr, String title, String content, String buttonText) {
        CommenNotifyDialog fragment = new CommenNotifyDialog();
        Bundle args = new Bundle();
        args.putInt(ICON_ATTR, iconAttr);
        args.putString(TITLE, title);
        args.putString(CONTENT, content);
        args.putString(BUTTON, buttonText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(TITLE))
                .setMessage(args.getString(CONTENT));
        TypedValue icon = new TypedValue();
        // resolveAttribute with true follows references to the final value; a resourceId of 0
        // means the attribute holds a plain value rather than a resource, so no icon is set.
        if (getActivity().getTheme().resolveAttribute(args.getInt(ICON_ATTR), icon, true) && icon.resourceId != 0) {
            builder.setIcon(icon.resourceId);
        }
        if (!TextUtils.isEmpty(args.getString(BUTTON))) {
            // With a null listener, pressing the button only dismisses the dialog.
            builder.setPositiveButton(args.getString(BUTTON), null);
        }
        return builder.create();
    }
}
