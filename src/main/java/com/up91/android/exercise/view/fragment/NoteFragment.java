/*
 * Shows, in a full-screen dialog, the notes attached to one question: the current user's own notes
 * first, then other users' notes one page at a time. afterCreate wires the views, then getMyNote
 * fetches own notes and chains into getOtherNote. Both paths end in displayList, which flattens
 * the two lists, each preceded by a header string, into the shared list fed to
 * NoteRecyclerViewAdapter. Pull-to-refresh resets pageIndex and reruns that chain, scrolling near
 * the end appends pages through onLoadMoreOtherNoteData, and the "refresh" event reloads only own
 * notes. zan sends a ZanNote request and mirrors the resulting state into the in-memory note, its
 * tagged view and the stored Note row.
 */
package com.up91.android.exercise.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.loader.util.ProviderCriteria;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.GetMyNoteAction;
import com.up91.android.exercise.action.GetOtherNoteInPageAction;
import com.up91.android.exercise.action.ZanNote;
import com.up91.android.exercise.customview.ProgressBarCircularIndeterminate;
import com.up91.android.exercise.service.model.Note;
import com.up91.android.exercise.service.model.NoteInPage;
import com.up91.android.exercise.service.model.RequestIntResult;
import com.up91.android.exercise.view.adapter.NoteAdapter;
import com.up91.android.exercise.view.adapter.NoteRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own callback three ways: the adapter gets this for item clicks and, through
 * setiZanNote, for zan, and the SwipeRefreshLayout gets it for pull-to-refresh.
 */
public class NoteFragment extends AssistDialogFragment implements
        NoteAdapter.IZanNote, NoteRecyclerViewAdapter.OnItemClickCallBack,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Row that opens the note editor; it is hidden once the user has own notes and shown again
     * when own notes come back empty or fail to load.
     */
    private LinearLayout etNote;
    private ImageButton iBBack;
    private int courseId;
    private int questionId;
    private TextView tvHint;
    //和“我的笔记”数据相关
    private List<Note> myNoteList;
    //和“他们的笔记”数据相关
    private List<Note> otherNoteList;
    //适配器中的数据
    private List<Object> list;
    //空数据显示图
    private RelativeLayout layoutEmpty;
    private ProgressBarCircularIndeterminate mPbLoading;
    //刷新视图
    private SwipeRefreshLayout srNoteRefresh;
    //查询条数
    private static final int PAGESIZE = 20;
    //查询页数
    private int pageIndex;
    /**
     * Total number of other users' notes from the latest first-page response; it fills the header
     * text in displayList and caps paging in onLoadMoreOtherNoteData.
     */
    private int totalCount;
    /**
     * Set while a next-page request is in flight so repeated scroll callbacks cannot start
     * another; both callbacks clear it.
     */
    private boolean isLoadingOtherNote;
    /**
     * Recomputed on every tap of etNote and passed to the editor, telling it whether own notes
     * exist.
     */
    private boolean isMyEmpty;
    private NoteRecyclerViewAdapter adapter;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is created, for the full-screen transparent
        // theme to apply.
        setStyle(STYLE_NORMAL, R.style.Transparent_full_screen);
    }

    /**
     * The ids travel in the arguments bundle so initData can read them back, also after the system
     * recreates the fragment.
     */
    public static NoteFragment getInstance(int cId, int qId) {
        NoteFragment fragment = new NoteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("courseId", cId);
        bundle.putInt("questionId", qId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note;
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        // Order matters: initView looks up the views that initEvent attaches listeners to and that
        // the request callbacks started by initData toggle.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected int getAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    /**
     * Reloads only the user's own notes and keeps the loaded page of other notes. A non-empty
     * result replaces the list and hides the input row.
     */
    @ReceiveEvents(name = "refresh")
    public void refresh() {
        postAction(new GetMyNoteAction(courseId, questionId),
                new RequestCallback<ArrayList<Note>>() {

                    @Override
                    public void onSuccess(ArrayList<Note> notes) {
                        // A null or empty result leaves myNoteList as it was, so notes loaded
                        // earlier still appear in displayList.
                        if (notes != null && notes.size() > 0) {
                            myNoteList.clear();
                            myNoteList.addAll(notes);
                            etNote.setVisibility(View.GONE);
                            tvHint.setVisibility(View.GONE);
                        } else {
                            etNote.setVisibility(View.VISIBLE);
                            tvHint.setVisibility(View.VISIBLE);
                        }

                        displayList();
                    }

                    @Override
                    public void onFail(ErrorType errorType) {
                        etNote.setVisibility(View.VISIBLE);
                        tvHint.setVisibility(View.VISIBLE);
                        // Even on failure the list is rebuilt, which also hides the refresh
                        // spinner.
                        displayList();
                    }
                });
    }

    private void initEvent() {
        etNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myNoteList != null && myNoteList.size() > 0) {
                    isMyEmpty = false;
                } else {
                    isMyEmpty = true;
                }
                // An empty content string opens the editor blank, whereas onItemClick passes the
                // tapped note's content and false.
                NoteEditDialogFragment dialogFragment = NoteEditDialogFragment.getInstance("", courseId, questionId, isMyEmpty);
                dialogFragment.show(getActivity().getSupportFragmentManager(), null);
            }
        });
        iBBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    private void initData() {
        // Arguments must have been set through getInstance; without them getArguments() returns
        // null and this method fails.
        Bundle bundle = getArguments();
        questionId = bundle.getInt("questionId");
        courseId = bundle.getInt("courseId");
        // The three lists are created once here; later code only clears and refills them, except
        // getMyNote, which swaps in the response list.
        list = new ArrayList<>();
        myNoteList = new ArrayList<>();
        otherNoteList = new ArrayList<>();
        getMyNote();
    }

    /**
     * 刚进来时查询我的笔记在查询他们的笔记
     */
    private void getMyNote() {
        // The spinner started here is stopped by displayList at the end of the getOtherNote chain.
        showRefreshProgress();
        postAction(new GetMyNoteAction(courseId, questionId),
                new RequestCallback<ArrayList<Note>>() {

                    @Override
                    public void onSuccess(ArrayList<Note> notes) {
                        if (notes != null && notes.size() > 0) {
                            myNoteList.clear();
                            // Takes the response list itself instead of copying into the existing
                            // one, unlike refresh.
                            myNoteList = notes;
                            etNote.setVisibility(View.GONE);
                            tvHint.setVisibility(View.GONE);
                        } else {
                            etNote.setVisibility(View.VISIBLE);
                            tvHint.setVisibility(View.VISIBLE);
                        }
                        // Own notes are fetched before others', whichever way the request ends, so
                        // displayList sees both lists after getOtherNote.
                        getOtherNote();

                    }

                    @Override
                    public void onFail(ErrorType errorType) {
                        etNote.setVisibility(View.VISIBLE);
                        tvHint.setVisibility(View.VISIBLE);
                        getOtherNote();
                    }
                });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted on every dismissal, letting other EventBus listeners reload their note data.
        EventBus.postEvent("UPDATE_NOTE");
    }

    /**
     * 查询他们的笔记
     */
    private void getOtherNote() {
        // Requests the page at pageIndex, which is 0 on first load and after onRefresh; success
        // replaces otherNoteList instead of appending, while a null response keeps the previous
        // page and totalCount.
        postAction(new GetOtherNoteInPageAction(questionId, pageIndex, PAGESIZE),
                new RequestCallback<NoteInPage>() {

                    @Override
                    public void onSuccess(NoteInPage noteInPage) {
                        if (noteInPage != null) {
                            totalCount = noteInPage.getTotalCount();
                            otherNoteList.clear();
                            otherNoteList.addAll(noteInPage.getNoteList());
                        }
                        displayList();
                    }

                    @Override
                    public void onFail(ErrorType errorType) {
                        displayList();
                    }
                });
    }

    /**
     * 给适配器设置数据
     */
    private void displayList() {
        hideRefreshProgress();
        // Rebuilt from scratch each time. Example: 2 own notes and 3 others with totalCount 45
        // give [my_note header, n1, n2, other_note header formatted with 45, o1, o2, o3], 7 items.
        list.clear();
        if (myNoteList != null && myNoteList.size() > 0) {
            list.add(getActivity().getResources().getString(R.string.my_note));
            list.addAll(myNoteList);
        }
        if (otherNoteList != null && otherNoteList.size() > 0) {
            String otherNoteStr = String.format(getActivity().getResources().getString(R.string.other_note), totalCount);
            list.add(otherNoteStr);
            list.addAll(otherNoteList);
        }

        if (list != null && list.size() > 0) {
            layoutEmpty.setVisibility(View.GONE);
            // The adapter is created only on the first non-empty build; later builds just notify
            // it, since list is never reassigned after initData.
            if (adapter == null) {
                adapter = new NoteRecyclerViewAdapter(getActivity(), list, this);
                mRecyclerView.setAdapter(adapter);
                adapter.setiZanNote(this);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            // When both lists are empty the empty view is shown and the adapter is not notified.
            layoutEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        etNote = (LinearLayout) getView().findViewById(R.id.et_note);
        iBBack = (ImageButton) getView().findViewById(R.id.ib_back);
        tvHint = (TextView) getView().findViewById(R.id.tv_input_hint);
        layoutEmpty = (RelativeLayout) getView().findViewById(R.id.layout_empty);
        mPbLoading = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loading);
        srNoteRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.sr_note_refresh);
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        srNoteRefresh.setColorSchemeResources(R.color.gg_blue, R.color.gg_green, R.color.gg_yellow);
        srNoteRefresh.setOnRefreshListener(this);
        // Paging trigger: fires while scrolling down with no refresh running once the last visible
        // position is within 10 of the item count. Example: 27 items and last visible 17 give 17
        // >= 17, so the next page is requested.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!srNoteRefresh.isRefreshing()) {
                    RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
                    // The cast relies on the LinearLayoutManager installed just above.
                    int lastVisibleItem = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                    int totalItemCount = lm.getItemCount();
                    if (lastVisibleItem >= (totalItemCount - 10) && dy > 0) {
                        onLoadMoreOtherNoteData();
                    }
                }
            }
        });
    }



    /**
     * 加载更多数据
     */
    private void onLoadMoreOtherNoteData() {
        // Example with totalCount 45: maxPageIndex is 2; after the first page, pageIndex 0 passes
        // the guard and becomes 20/20 = 1, then 40/20 = 2, and at 2 the guard returns. With fewer
        // than 20 notes maxPageIndex is 0, so no further page is requested.
        int maxPageIndex = totalCount / PAGESIZE;
        //没查询到数据或者已经查询到最后一页就不查询了
        if (isLoadingOtherNote || maxPageIndex <= 0 || pageIndex >= maxPageIndex)
            return;
        isLoadingOtherNote = true;
        showRefreshProgress();
        // The page index comes from how many other notes are held, not from incrementing the
        // previous value.
        pageIndex = otherNoteList.size() / PAGESIZE;
        postAction(new GetOtherNoteInPageAction(questionId, pageIndex, PAGESIZE),
                new RequestCallback<NoteInPage>() {

                    @Override
                    public void onSuccess(NoteInPage noteInPage) {
                        if (noteInPage != null) {
                            // Appended, unlike getOtherNote, which replaces; totalCount is not
                            // updated here.
                            otherNoteList.addAll(noteInPage.getNoteList());
                        }
                        isLoadingOtherNote = false;
                        displayList();
                    }

                    @Override
                    public void onFail(ErrorType errorType) {
                        isLoadingOtherNote = false;
                        displayList();
                    }
                });
    }

    @Override
    public void zan(final Note note) {
        // The circular bar stays up until either callback cancels it.
        mPbLoading.startDisplay();
        // The request carries the note's user id as a string, not the note id.
        postAction(new ZanNote(courseId, String.valueOf(note.getUserId()), questionId),
                new RequestCallback<RequestIntResult>() {

                    @Override
                    public void onSuccess(RequestIntResult requestIntResult) {
                        mPbLoading.cancelDisplay();
                        if (requestIntResult != null) {
                            // The count and flag change only when the result equals 3; any other
                            // non-null result still repaints from the unchanged flag and writes it
                            // to the database.
                            if (requestIntResult.getResult() == 3) {
                                if (note.isHasUserDigg()) {
                                    note.setDigCount(note.getDigCount() - 1);
                                } else {
                                    note.setDigCount(note.getDigCount() + 1);
                                }
                                note.setHasUserDigg(!note.isHasUserDigg());
                            }
                            // The view is found by a tag equal to the note's user id; when it is
                            // off screen null comes back and only notifyDataSetChanged repaints.
                            TextView mTvZan = (TextView) mRecyclerView.findViewWithTag(note.getUserId());//这是咱们给它打的标签
                            if (mTvZan != null) {
                                if (note.isHasUserDigg()) {
                                    mTvZan.setBackgroundResource(R.drawable.ic_note_zan_click);
                                    mTvZan.setTextColor(getResources().getColor(R.color.white));
                                } else {
                                    mTvZan.setBackgroundResource(R.drawable.ic_note_zan_normal);
                                    mTvZan.setTextColor(getResources().getColor(R.color.exercise_blue));
                                }
                            }
                            //更改存在数据库中的值
                            ProviderCriteria pc = new ProviderCriteria("uid",
                                    AssistModule.INSTANCE.getUserState().getUserId())
                                    .addEq("courseId",
                                            AssistModule.INSTANCE.getUserState().getCurrCourseId())
                                    .addEq("questionId", questionId)
                                    .addEq("noteId", note.getNoteId())
                                    .addEq("userId", note.getUserId());
                            // The row is matched on the current user's uid, the current course
                            // from user state rather than this fragment's courseId, this question,
                            // the note id and the note's user id; the new count and flag are saved
                            // only if such a row exists.
                            Note dbNote = new Select().from(Note.class)
                                    .where(pc.getWhereClause(), pc.getWhereParams()).executeSingle();
                            if (null != dbNote) {
                                dbNote.setDigCount(note.getDigCount());
                                dbNote.setHasUserDigg(note.isHasUserDigg());
                                dbNote.save();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(ErrorType errorType) {
                        mPbLoading.cancelDisplay();
                        showMessage(errorType.getMessage());
                    }
                });
    }

    @Override
    public void onItemClick(int position) {
        // Own notes sit at positions 1..len right after the my_note header at 0, so position <=
        // len selects only them. Example: with 2 own notes, positions 1 and 2 open the editor
        // prefilled with that note, while position 4 is another user's note and is ignored.
        if (adapter.getItemViewType(position) != NoteRecyclerViewAdapter.STRING_TYPE && NoteRecyclerViewAdapter.NOTE_TYPE == adapter.getItemViewType(position)) {
            int len = myNoteList.size();
            if (position <= len) {
                NoteEditDialogFragment dialogFragment = NoteEditDialogFragment.getInstance(((Note) list.get(position)).getContent(), courseId, questionId, false);
                dialogFragment.show(getActivity().getSupportFragmentManager(), null);
            }
        }
    }

    /**
     * 显示刷新状态
     */
    private void showRefreshProgress() {
        visRefreshProgress(true);
    }

    /**
     * 控制刷新状态
     */
    private void visRefreshProgress(final boolean isRefreshing) {
        // Show and hide both go through the same 50 ms delayed post, so they take effect in the
        // order they were requested.
        srNoteRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                srNoteRefresh.setRefreshing(isRefreshing);
            }
        }, 50L);
    }

    /**
     * 隐藏刷新状态
     */
    public void hideRefreshProgress() {
        visRefreshProgress(false);
    }

    @Override
    public void onRefresh() {
        // Resetting pageIndex makes getOtherNote fetch the first page again, which then replaces
        // all appended pages.
        pageIndex = 0;
        getMyNote();
    }
}
