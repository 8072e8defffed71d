/*
 * Full-screen dialog for reporting a mistake in one exercise question. The caller builds it with
 * newInstance, whose course and question ids are restored into fields, and the user types a
 * description and ticks one or more error types. The submit button is wired up only by the text
 * watcher once the description is non-empty, and submitError checks both inputs before sending a
 * SaveErrorRequestion. While the request runs, showMode locks the inputs; success closes the
 * dialog and failure unlocks them for another try.
 */
package com.up91.android.exercise.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.SaveErrorRequestion;
import com.wefika.flowlayout.FlowLayout;

import java.util.ArrayList;

public class ReportErrorFragment extends AssistDialogFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Reaching this length in the text watcher only shows a warning; the submit button stays
     * enabled.
     */
    private static final int MAX_LENGTH = 100;

    public static ReportErrorFragment newInstance(int courseId, int questionId){
        ReportErrorFragment fragment = new ReportErrorFragment();
        Bundle args = new Bundle();
        // These keys match the @Restore names below, which is how the ids reach courseId and
        // questionId.
        args.putInt("EXERCISE_COURSE_ID", courseId);
        args.putInt("EXERCISE_QUESTION_ID", questionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Restore("EXERCISE_COURSE_ID")
    int courseId;
    @Restore("EXERCISE_QUESTION_ID")
    int questionId;

    String[] errorTypeLabels;
    /**
     * Parallel to errorTypeLabels: the code at index i becomes the tag of the checkbox for label
     * i, so this array needs at least as many entries as there are labels.
     */
    int[] errorTypeCodes;
    /**
     * Codes of the ticked boxes, kept free of duplicates by onCheckedChanged and sent with the
     * report.
     */
    ArrayList<Integer> selectErrorTypes = new ArrayList<>();
    ImageButton ibBack;
    EditText etContent;
    TextView ivSubmit;
    FlowLayout mFlErrorTypeContainer;
    ProgressBar pbLoading;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_report_error;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.ReportErrorDlg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // -1 is MATCH_PARENT for both width and height, so the dialog window fills the screen.
        getDialog().getWindow().setLayout(-1, -1);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        ibBack = (ImageButton) getView().findViewById(R.id.ib_back);
        ivSubmit = (TextView) getView().findViewById(R.id.iv_submit);
        pbLoading = (ProgressBar)getView().findViewById(R.id.pb_loading);
        etContent = (EditText)getView().findViewById(R.id.et_content);
        etContent.addTextChangedListener(mTextWatcher);
        mFlErrorTypeContainer = (FlowLayout) getView().findViewById(R.id.fl_error_type_container);
        errorTypeLabels = getResources().getStringArray(R.array.error_type_label);
        errorTypeCodes = getResources().getIntArray(R.array.error_type_code);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // One checkbox per label, inflated without attaching so that the FlowLayout can add it
        // itself.
        for (int i = 0; i < errorTypeLabels.length; i++) {
            CheckBox errorItem = (CheckBox) inflater.inflate(R.layout.list_item_quiz_error_type, mFlErrorTypeContainer, false);
            errorItem.setText(errorTypeLabels[i]);
            errorItem.setTag(errorTypeCodes[i]);
            errorItem.setOnCheckedChangeListener(this);
            mFlErrorTypeContainer.addView(errorItem);
        }
        //点击返回
        ibBack.setOnClickListener(this);
    }

    private void hideSoftInput() {
        // Skipped when the text field or the host activity is gone, since the window token and the
        // system service both need them.
        if(etContent != null && getActivity() != null){
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
        }
    }

    @Override
    protected int getAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View view) {
        // ib_back closes the dialog; iv_submit only reaches here after the text watcher has
        // attached this listener.
        if(view.getId() == R.id.ib_back){
            dismissAllowingStateLoss();
        }else if(view.getId() == R.id.iv_submit){
            submitError();
        }
    }

    void submitError(){
        hideSoftInput();
        // Trimming means whitespace-only text is rejected here, even though the watcher enabled
        // submit for it; the description check runs before the type check, so only one message
        // shows.
        String content = etContent.getText().toString().trim();
        if(content.length() == 0){
            showMessage("请输入错题描述");
        }
        else if(selectErrorTypes.isEmpty()){
            showMessage("请选择错误类型");
        }
        else {
            // showMode(true) runs before posting, so the text and the ticked types cannot change
            // while the request is out.
            showMode(true);
            postAction(new SaveErrorRequestion(courseId, questionId, content, selectErrorTypes), new RequestCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    showMessage("提交成功");
                    dismissAllowingStateLoss();
                }

                @Override
                public void onFail(ErrorType errorType) {
                    showMessage(errorType.getMessage());
                    showMode(false);
                }
            });
        }
    }

    /**
     * true hides the submit text behind a progress bar and disables the text field and every
     * checkbox; false reverses each of those steps.
     */
    void showMode(boolean submitId){
        if(submitId){
            ivSubmit.setVisibility(View.GONE);
            pbLoading.setVisibility(View.VISIBLE);
            etContent.setEnabled(false);
            mFlErrorTypeContainer.setClickable(false);
        }else{
            ivSubmit.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.GONE);
            etContent.setEnabled(true);
            mFlErrorTypeContainer.setClickable(true);
        }
        for (int i = 0; i < mFlErrorTypeContainer.getChildCount(); i++) {
            mFlErrorTypeContainer.getChildAt(i).setEnabled(!submitId);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The tag is the integer error code set in afterCreate.
        int code = (Integer)compoundButton.getTag();
        if(b){
            if(!selectErrorTypes.contains(code))
                selectErrorTypes.add(code);
        }else{
            // The cast selects remove(Object); with a plain int, remove(int) would treat the code
            // as a list index.
            selectErrorTypes.remove((Integer)code);
        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty text detaches the submit listener and greys the button, so submitError cannot
            // run; the return skips the enabling steps below.
            if(editable.length() <= 0){
                ivSubmit.setClickable(false);
                ivSubmit.setOnClickListener(null);
                ivSubmit.setTextColor(getResources().getColor(R.color.report_error_send_no));
                ivSubmit.setBackgroundResource(R.drawable.normal_selector);
                etContent.setTextColor(getResources().getColor(R.color.report_error_empty));
                return;
            }else if(editable.length() >= MAX_LENGTH){
                showMessage(getResources().getString(R.string.sorry_input_too_long));
            }
            ivSubmit.setClickable(true);
            ivSubmit.setOnClickListener(ReportErrorFragment.this);
            ivSubmit.setTextColor(getResources().getColor(R.color.send_color));
            etContent.setTextColor(getResources().getColor(R.color.report_error_content));
        }
    };

}
