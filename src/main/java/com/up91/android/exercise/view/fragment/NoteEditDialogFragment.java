/*
 * Lets the user write or edit a note for one question and save it. getInstance packs the starting
 * text, the course and question ids and an isMyEmpty flag into the arguments. afterCreate reads
 * them back, fills the editor and adds a watcher that keeps the send button and a
 * remaining-characters counter in step with the text. saveNote posts a SaveNote action with the
 * editor text; on success it shows a toast chosen by isMyEmpty, posts "refresh" and dismisses, and
 * on failure it shows the error and stays open. Every dismissal, saved or not, posts "UPDATE_NOTE"
 * from onDismiss.
 */
package com.up91.android.exercise.view.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.SaveNote;
import com.up91.android.exercise.service.model.RequestIntResult;

public class NoteEditDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private String content;

    private EditText etNote;

    private TextView tvWords;

    private TextView tvSend;

    private View layoutContainer;

    private View mViewOutSide;

    private int courseId;

    private int questionId;

    /**
     * When true, success is reported as a newly released note rather than a modified one.
     */
    private boolean isMyEmpty;

    public static NoteEditDialogFragment getInstance(String content, int courseId, int questionId, boolean isMyEmpty) {
        NoteEditDialogFragment dialogFragment = new NoteEditDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putInt("courseId", courseId);
        bundle.putInt("questionId", questionId);
        bundle.putBoolean("isMyEmpty", isMyEmpty);

        dialogFragment.setArguments(bundle);

        return dialogFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_note_edit;
    }

    /**
     * Enforced by the LengthFilter on the editor and used as the base of the remaining-characters
     * counter.
     */
    private final int MAX_WORDS = 500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //全屏显示
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Transparent_full_screen);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the keyboard when the dialog opens and resizes the window so the input stays above
        // it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @SuppressLint("NewApi")
    @Override
    protected void afterCreate(Bundle bundle) {
        questionId = getArguments().getInt("questionId");
        courseId = getArguments().getInt("courseId");
        etNote = (EditText) getView().findViewById(R.id.et_input_note);
        InputFilter[] filters = {new InputFilter.LengthFilter(MAX_WORDS)};
        etNote.setFilters(filters);
        // Falls back to an empty string when content was null, so the length() call below has a
        // string to read.
        content = getArguments().getString("content", "");
        isMyEmpty = getArguments().getBoolean("isMyEmpty");
        etNote.setText(content);
        // Places the cursor at the end of the existing text.
        etNote.setSelection(content.length());


//        设置超过最大字符处理
        tvWords = (TextView) getView().findViewById(R.id.tv_words);
        // Saved so the counter can return to its original colors after turning red at the limit.
        final ColorStateList defaultWordsColors = tvWords.getTextColors();
        mViewOutSide = getView().findViewById(R.id.view_out_side);
        mViewOutSide.setOnClickListener(this);
        // Initial remaining count; a 120-character note shows 380.
        tvWords.setText(String.valueOf(MAX_WORDS - etNote.getText().length()));
        tvSend = (TextView) getView().findViewById(R.id.tv_send);
        // setText ran before the watcher is added, so preloaded content alone leaves the button
        // disabled until the user edits.
        tvSend.setEnabled(false);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNote();
            }
        });
        layoutContainer = getView().findViewById(R.id.layout_container);
        etNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables sending only when the text has something besides whitespace; input of
                // only spaces keeps it disabled.
                if (s.length() > 0 && !TextUtils.isEmpty(s.toString().trim())) {
                    tvSend.setEnabled(true);
                } else {
                    tvSend.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because the filter caps input at MAX_WORDS, this fires only at exactly 500
                // characters, warning on each change while the text is at the limit.
                if (s.length() >= MAX_WORDS) {
                    Toast.makeText(getActivity(), "对不起，您输入的内容太长", Toast.LENGTH_SHORT).show();
                    tvWords.setText(String.valueOf(MAX_WORDS - etNote.getText().length()));
                }
                // Recomputed on every change: 0 turns the counter red, and any other value
                // restores the saved colors.
                int currentNum = MAX_WORDS - etNote.getText().length();
                tvWords.setText(String.valueOf(currentNum));
                if (currentNum == 0) {
                    tvWords.setTextColor(getResources().getColor(R.color.exercise_red));
                } else {
                    tvWords.setTextColor(defaultWordsColors);
                }
                // Applied on every change, whether or not sending is enabled.
                tvSend.setTextColor(getResources().getColor(R.color.exercise_blue));
            }
        });
    }

    @Override
    protected int getAnimStyle() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Only the outside view uses this listener, because the send button has its own.
        dismissAllowingStateLoss();
    }

    public void saveNote() {
        // Sends the current editor text, not the original content, under the course and question
        // ids read from the arguments.
        postAction(new SaveNote(courseId, questionId, etNote.getText().toString()), new RequestCallback<RequestIntResult>() {
            @Override
            public void onSuccess(RequestIntResult requestIntResult) {
                if (isMyEmpty) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.note_release_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.note_modify_success), Toast.LENGTH_SHORT).show();
                }
                // Posted before dismissing, so onDismiss then also posts UPDATE_NOTE.
                EventBus.postEvent("refresh");
                dismissAllowingStateLoss();
            }

            @Override
            public void onFail(ErrorType errorType) {
                // The dialog stays open, so the text is kept for another try.
                Toast.makeText(getActivity(), errorType.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //关闭笔记弹出框时通知更新笔记
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.postEvent("UPDATE_NOTE");
    }
}
