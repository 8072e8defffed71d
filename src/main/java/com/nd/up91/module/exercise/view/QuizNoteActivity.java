/*
 * Shows and saves the user's own note for one question and lists other people's notes for it. The
 * question id and ExerciseRequire arrive in the launching intent's extras, as put there by
 * QuizCtrlContainer.navi2NotePage. When the id is non-zero, bindView starts two tasks: one fills
 * the edit box with the saved note and one fills the list. Submitting is wired to the header's
 * right button and sends a NoteSaveRequest; outcomes are reported only through toasts. A question
 * id of 0 counts as unconfigured and blocks both loading and submitting.
 */
package com.nd.up91.module.exercise.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.view.adapter.BaseViewHolder;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.biz.task.CatchNoteTask;
import com.nd.up91.module.exercise.biz.task.CatchOtherNotesTask;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.entry.NumberResultEntry;
import com.nd.up91.module.exercise.domain.model.Note;
import com.nd.up91.module.exercise.request.note.NoteSaveRequest;
import com.nd.up91.module.exercise.view.base.QBaseActivity;
import com.nd.up91.ui.adapter.SimpleVHListAdapter;
import com.nd.up91.ui.helper.LoadWrapper;
import com.nd.up91.ui.helper.StringHelper;
import com.nd.up91.ui.widget.EditAreaText;

import java.text.DateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 编辑自己的笔记并查看其他人笔记的界面
 */
public class QuizNoteActivity extends QBaseActivity {

    /**
     * Only assigned from the intent extras, in bindView.
     */
    private Bundle mBundle = null;
    private ExerciseRequire mModuleRequire;
    /**
     * Stays 0 until read from the extras, and 0 is treated as no question configured.
     */
    private int mQuestionId;

    private EditAreaText mEatSelfNote;
    private ListView mLvQuizNotes;
    /**
     * Drives the list's loading state: showLoader before each fetch, showMessage with a retry
     * click on failure, and hideLoader once the adapter is set.
     */
    private LoadWrapper mNoteListLoader;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_note);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        bindHeader(R.id.frg_note_header);
        mEatSelfNote = findViewById(R.id.et_note_self, EditAreaText.class);
        mLvQuizNotes = findViewById(R.id.lv_note_list, ListView.class);
        // The empty view shows whenever the adapter holds no notes.
        mLvQuizNotes.setEmptyView(findViewById(R.id.tv_note_empty));
        mNoteListLoader = new LoadWrapper(mLvQuizNotes);

        mHeader.setCenterText(getString(R.string.quiz_menu_note));
        mHeader.setRightText("提交");
        mHeader.setDefaultRightListener(mOnClickSubmitNoteListener);

        if (mBundle == null) {
            mBundle = getIntent().getExtras();
        }
        requestData(mBundle);
    }

    private void requestData(Bundle bundle) {
        // A null bundle leaves mQuestionId at 0, which leads to the toast branch below.
        if (bundle != null) {
            mQuestionId = bundle.getInt("questionId");
            mModuleRequire = (ExerciseRequire) bundle.getSerializable("moduleRequire");
        }
        // 获取自己的笔记信息
        if (mQuestionId != 0) {
            // Posting defers both requests until the list view's queued UI work runs, after
            // bindView returns.
            mLvQuizNotes.post(new Runnable() {
                @Override
                public void run() {
                    // 获取自己已经提交的笔记
                    new CatchNoteTask(mModuleRequire, QuizNoteActivity.this, mOnSuccessCatchNoteListener).execute(mQuestionId);
                    // 获取其他人笔记列表
                    requestNoteList();
                }
            });
        } else {
            ToastHelper.toast(this, "未配置笔记信息");
        }
    }

    private void requestNoteList() {
        // Each retry calls this method again, which puts the loader back up before a new
        // CatchOtherNotesTask starts.
        mNoteListLoader.showLoader(null);
        new CatchOtherNotesTask(mModuleRequire, this, mOnSuccessCatchNotesListener, new FailListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Tapping the message repeats the whole list request.
                mNoteListLoader.showMessage(0, "笔记列表获取失败，点击重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestNoteList();
                    }
                });
            }
        }).execute(mQuestionId);
    }

    private SuccessListener<Note> mOnSuccessCatchNoteListener = new SuccessListener<Note>() {

        @Override
        public void onResponse(Note note) {
            // Overwrites whatever is already in the edit box with the saved note's content.
            mEatSelfNote.setText(note.getContent());
        }
    };

    private View.OnClickListener mOnClickSubmitNoteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mQuestionId == 0) {
                ToastHelper.toast(QuizNoteActivity.this, "未配置笔记信息");
            } else {
                String content = mEatSelfNote.getText().toString();
                // Content that StringHelper judges blank is rejected before any request is built.
                if (StringHelper.isContentBlank(content)) {
                    ToastHelper.toast(QuizNoteActivity.this, "内容不能为空");
                } else {
                    // No fail listener is given, so a failed save shows no toast from here.
                    NoteSaveRequest request = new NoteSaveRequest(mModuleRequire, mQuestionId, content, mOnSubmitNoteListener, null);
                    doRequest(request);
                }
            }
        }
    };

    private SuccessListener<NumberResultEntry> mOnSubmitNoteListener = new SuccessListener<NumberResultEntry>() {
        @Override
        public void onResponse(NumberResultEntry numberResultEntry) {
            // Only a result of exactly 1 counts as saved; any other number shows the failure
            // toast.
            if (numberResultEntry.getResult() == 1) {
                ToastHelper.toast(QuizNoteActivity.this, "提交成功");
            } else {
                ToastHelper.toast(QuizNoteActivity.this, "提交失败");
            }
        }
    };

    private SuccessListener<List<Note>> mOnSuccessCatchNotesListener = new SuccessListener<List<Note>>() {
        @Override
        public void onResponse(List<Note> notes) {
            // A fresh adapter is set on every successful load and replaces the previous list.
            mLvQuizNotes.setAdapter(new NoteListAdapter(QuizNoteActivity.this, notes));
            mNoteListLoader.hideLoader();
        }
    };

    private class NoteListAdapter extends SimpleVHListAdapter<Note> {

        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.CHINA);

        public NoteListAdapter(Context context, List<Note> data) {
            super(context, data);
        }

        @Override
        protected View newView() {
            // Inflated without a parent, so the row layout's root layout params are not applied.
            return mInflater.inflate(R.layout.list_item_quiz_note, null);
        }

        @Override
        protected BaseViewHolder<Note> newViewHolder() {
            return new ViewHolder();
        }

        private class ViewHolder extends BaseViewHolder<Note> {

            private TextView content;
            private TextView title;
            private TextView time;

            @Override
            public void onBindView(View itemView) {
                super.onBindView(itemView);
                // The three text views are looked up once per inflated row, so populateView only
                // has to set text.
                content = (TextView) itemView.findViewById(R.id.tv_note_content);
                title = (TextView) itemView.findViewById(R.id.tv_note_title);
                time = (TextView) itemView.findViewById(R.id.tv_note_time);
            }

            @Override
            public void populateView(int position, Note item) {
                content.setText(item.getContent());
                title.setText(item.getNickName());
                time.setText(item.getFormatCreateTime());
            }
        }
    }

}
