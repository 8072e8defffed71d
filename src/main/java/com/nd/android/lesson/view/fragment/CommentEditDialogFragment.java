/*
 * Shows a dialog with a single text field and, on OK, posts the trimmed text as a comment on the
 * course named in the arguments. The network call runs on the io scheduler and its result comes
 * back on the main thread. On success eOnRefreshComment is passed to a_2.b; on failure the error
 * is logged and a toast is shown.
 */
package com.nd.android.lesson.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.android.lesson.R;
import com.nd.android.lesson.service.api.a.CourseServiceApi;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 写评论对话框（参数 IS_COMMENT_EDIT、COURSE_ID）：发表成功后刷新评论列表（eOnRefreshComment）。
 */
public class CommentEditDialogFragment extends DialogFragment {
    private static final String TAG = "CommentEditDialog";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        // Arguments must be set before the dialog is created, or getArguments returns null and
        // this line throws; a missing COURSE_ID key gives 0.
        final int courseId = getArguments().getInt("COURSE_ID");
        return new AlertDialog.Builder(getActivity())
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = input.getText().toString().trim();
                        // Blank or whitespace-only input is dropped without notice, and the dialog
                        // still closes because AlertDialog buttons dismiss it.
                        if (TextUtils.isEmpty(content)) {
                            return;
                        }
                        CourseServiceApi.postComment(courseId, content)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long id) {
                                        com.nd.hy.android.commons.bus.a_2.b("eOnRefreshComment");
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Log.d(TAG, "comment fail," + throwable.getMessage());
                                        // The application context is used because the dialog, and
                                        // possibly its activity, may be gone by the time the error
                                        // arrives.
                                        Toast.makeText(input.getContext().getApplicationContext(), "评论发表失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                })
                .create();
    }
}
