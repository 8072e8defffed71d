/*
 * Lists the user's messages with pull-to-refresh and paging while scrolling. Network requests
 * fetch pages; on success the loader is restarted, and MessageLoadCallback hands its list back
 * through updateData, so the adapter is fed by the loader rather than by the request result.
 * remoteTotalCount, read from the success bundle, gates paging, and lastRefreshTime limits
 * automatic refreshes on resume to one per ten minutes. Tapping a message marks it read on the
 * server, which triggers a refresh, and opens its http link in an outside viewer.
 */
package com.nd.up91.view.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.foxykeep.datadroid.base.Request;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.up91.core.view.inject.annotation.Inject;
import com.nd.up91.data.model.Message;
import com.nd.up91.data.model.MessageType;
import com.nd.up91.data.operation.BaseOperation;
import com.nd.up91.data.operation.GetMessageListOperation;
import com.nd.up91.data.operation.PostMessageReadOperation;
import com.nd.up91.p3.R;
import com.nd.up91.view.load.MessageLoadCallback;
import com.nd.up91.view.main.BaseLevelsFragment;

import java.util.List;

public class MessageFragment extends BaseLevelsFragment implements SwipeRefreshLayout.OnRefreshListener, MessageLoadCallback.Callback<List<Message>> {

    public static final String TAG = MessageFragment.class.getSimpleName();
    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    private static final int REFRESH_TIME = 10 * 60 * 1000;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, null);
    }

    @Inject(id = R.id.swipe_refresh_widget)
    private SwipeRefreshLayout mSwipeRefreshWidget;
    @Inject(id = R.id.rv_message)
    private RecyclerView mRvMessage;

    private int messageLoaderId;

    private MessageAdapter messageAdapter;
    private MessageLoadCallback loadCallback;

    /**
     * Total count reported by the server; -1 means no list response has reported one yet, which
     * keeps paging off.
     */
    private int remoteTotalCount = -1;

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // Fetched once so that initLoader and restartLoader address the same loader.
        messageLoaderId = createLoaderId();
        mSwipeRefreshWidget.setColorSchemeResources(R.color.gg_blue, R.color.gg_green,
                R.color.gg_yellow, R.color.gg_pink);
        mSwipeRefreshWidget.setOnRefreshListener(this);
        loadCallback = new MessageLoadCallback(getActivity(), this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Not in onAttach: a transaction attaches the fragment before adding it, with no host yet.
        initHeader();
        bindData();
        doRefresh();
    }

    private void loadMore(){
        // Paging needs a known total, so nothing loads until a list response has carried one.
        if (null != messageAdapter && remoteTotalCount >= 0){
            int count = messageAdapter.getItemCount();
            if (count < remoteTotalCount){
                // The count and the last loaded message's id become the offset and cursor for the
                // next page. For example, with 20 of 45 shown, the request starts at 20 after the
                // id at index 19.
                Message message = messageAdapter.getItem(count - 1);
                doRefresh(count, String.valueOf(message.getId()));
            }
        }
    }

    private void bindData(){
        messageAdapter = new MessageAdapter();
        mRvMessage.setLayoutManager(genLayoutManager());
        mRvMessage.setAdapter(messageAdapter);
        mRvMessage.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skipping while the spinner shows keeps scroll events from stacking page requests
                // while one is still running.
                if (remoteTotalCount >= 0 && !mSwipeRefreshWidget.isRefreshing()){
                    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                    int lastVisibleItem = ((LinearLayoutManager)lm).findLastVisibleItemPosition();
                    int totalItemCount = lm.getItemCount();
                    // Loads when the last visible row is among the final three and the user
                    // scrolls down. With 20 items, any last visible index of 17 or more triggers
                    // it.
                    if (lastVisibleItem >= (totalItemCount - 3) && dy > 0){
                        loadMore();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Starts or reconnects the loader that feeds updateData through loadCallback.
        getLoaderManager().initLoader(messageLoaderId, null, loadCallback);
    }

    private RecyclerView.LayoutManager genLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    @Override
    public void onRefresh() {
        doRefresh();
    }

    private void doRefresh() {
        // Offset 0 with no message id asks for the first page.
        doRefresh(0, null);
    }

    private void doRefresh(int start, String messageId){
        showRefreshProgress();
        sendRequest(GetMessageListOperation.createRequest(MessageType.ALL, start, messageId));
    }

    /**
     * Clears the spinner that doRefresh turned on once the request finishes.
     */
    @Override
    public void beforeRequestEnd(Request request) {
        super.beforeRequestEnd(request);
        hideRefreshProgress();
    }

    private long lastRefreshTime;

    @Override
    public void onRequestSuccess(Request request, Bundle resultData) {
        super.onRequestSuccess(request, resultData);
        switch (request.getRequestType()) {
            // message list loaded
            case BaseOperation.MESSAGE_LIST:
                // Elapsed realtime is unaffected by wall-clock changes, so the ten-minute check in
                // onResumeFg stays correct.
                lastRefreshTime = SystemClock.elapsedRealtime();
                // The total is read only when the "paper" key is present, so a response without it
                // keeps the previous total.
                if (resultData.containsKey("paper")){
                    remoteTotalCount = resultData.getInt("paper");
                }
                // Restarting makes the loader load again and deliver the list through updateData;
                // resultData itself is not put into the adapter.
                getLoaderManager().restartLoader(messageLoaderId, null, loadCallback);
                break;

            // message marked as read
            case BaseOperation.MESSAGE_READ:
                // Marking a message read refreshes the list so its unread dot goes away, unless a
                // refresh is already running.
                if (!mSwipeRefreshWidget.isRefreshing()){
                    doRefresh();
                }
                break;
        }
    }

    @ReceiveEvents(name = MessageAdapter.EVENT_CLICK)
    private void onEventClickMessageItem(String key, Message message){

        // 发起信息已读请求
        if (!message.isHasRead()){
            sendRequest(PostMessageReadOperation.createRequest(message.getId()));
        }

        // 启动外部浏览器打开
        String url = message.getUrl();
        // Only links starting with "http" are opened, which also covers https; empty or other
        // links are ignored.
        if(!TextUtils.isEmpty(url) && url.startsWith("http")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }
    }

    public void showRefreshProgress(){
        mSwipeRefreshWidget.setRefreshing(true);
    }

    public void hideRefreshProgress(){
        mSwipeRefreshWidget.setRefreshing(false);
    }

    public void enableSwipe() {
        mSwipeRefreshWidget.setEnabled(true);
    }

    public void disableSwipe() {
        mSwipeRefreshWidget.setEnabled(false);
    }

    @Override
    public void initHeader() {
        if (null != getHostActivity() && null != getHostActivity().getHeaderFg()) {
            getHostActivity().getHeaderFg().setCenterText(R.string.person_message);
            getHostActivity().getHeaderFg().cleanRightView();
        }
    }

    @Override
    public void onResumeFg() {
        // Refreshes on return to this tab only after ten minutes have passed since the last
        // successful list load, and never while a refresh is showing. lastRefreshTime is 0 until
        // the first such load.
        if ((lastRefreshTime + REFRESH_TIME) < SystemClock.elapsedRealtime()
                && !mSwipeRefreshWidget.isRefreshing()){
            doRefresh();
        }
    }

    @Override
    public void updateData(List<Message> data) {
        // The adapter keeps this list by reference, and notifyDataSetChanged redraws every row.
        messageAdapter.setData(data);
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReset() {
        // Drops the list the loader is resetting so the adapter no longer points at it; no redraw
        // is requested here.
        messageAdapter.setData(null);
    }
}
