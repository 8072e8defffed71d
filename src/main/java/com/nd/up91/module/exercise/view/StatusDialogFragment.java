/*
 * Shows an exercise status as a dialog with an optional title, a content text and a list of action
 * buttons. newInstance puts the ExerciseStatus in the arguments. onCreateView inflates the views,
 * and onActivityCreated reads the status back and fills them in. A button tap broadcasts the
 * Action stored in that button's tag, turning CONFIRM_EXIT into COMMIT once setCommited(true) has
 * been called. Any dismissal broadcasts CANCEL through the same local broadcast.
 */
package com.nd.up91.module.exercise.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.up91.core.view.adapter.BaseViewHolder;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.domain.model.Action;
import com.nd.up91.module.exercise.domain.model.ExerciseStatus;
import com.nd.up91.module.exercise.view.base.QBaseDialogFragment;
import com.nd.up91.module.exercise.view.listener.ReceiverAction;
import com.nd.up91.ui.adapter.SimpleVHListAdapter;

import java.util.List;

/**
 * 练习状态对话框
 */
public class StatusDialogFragment extends QBaseDialogFragment implements View.OnClickListener{

	/**
	 * Bundle key under which newInstance stores the status and onActivityCreated reads it back.
	 */
	private static final String KEY_STATUS = "status";

	private ListView mLvActions;
	
	private TextView mTvTitle;
	
	private TextView mTvContent;
	
	private View mVwDivider;
	
	private ExerciseStatus mStatus;
	
	/**
	 * When true, onClick sends COMMIT in place of CONFIRM_EXIT, so it must be set before the user
	 * taps a button.
	 */
	private boolean mCommited = false;

    public void setCommited(boolean mSubmited) {
        this.mCommited = mSubmited;
    }

    /**
     * The status travels in the argument bundle as a Serializable, so the fragment can rebuild it
     * from its arguments when it is recreated.
     */
    public static StatusDialogFragment newInstance(ExerciseStatus status) {
		StatusDialogFragment fragment = new StatusDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_STATUS, status);
        fragment.setArguments(args);
        return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.custom_dlg);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.dialog_exercise_status, null);
		
		// The view fields must be found here, because onActivityCreated writes into them later.
		initFields(root);
		
		return root;
	}
	
	private void initFields(View root) {
		mLvActions = (ListView) root.findViewById(R.id.lv_status_actions);
		mTvTitle = (TextView) root.findViewById(R.id.tv_status_title);
		mTvContent = (TextView) root.findViewById(R.id.tv_status_content);
		mVwDivider = root.findViewById(R.id.vw_status_divider);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// super.onActivityCreated runs first; the base class then calls setLocation, which is
		// empty here, and makes outside taps cancel the dialog.
		Bundle args = getArguments();
        if (args != null) {
            mStatus = (ExerciseStatus) args.getSerializable(KEY_STATUS);
        }
        
        // Without a status there is nothing to show, so the dialog closes itself.
        if (mStatus != null) {
			showTitle();
			mTvContent.setText(getContent(mStatus));
			mLvActions.setAdapter(new ActionAdapter(getActivity(), mStatus.getActions()));
		} else {
			this.dismiss();
		}
	}

	/**
	 * 有标题时显示标题和分隔线，否则隐藏
	 */
	private void showTitle() {
		// Only a null title hides the title and divider; an empty title still shows both.
		boolean showTitle = false;
		if (mStatus.getTitle() != null) {
			showTitle = true;
        }
		
		if (showTitle) {
			mTvTitle.setText(mStatus.getTitle());
		}
		mTvTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
		mVwDivider.setVisibility(showTitle ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Explicit content wins. Otherwise the hide-result string gets total, done and remaining, so
	 * total 20 and done 15 give 5 left. The normal string gets total, done, right and rate.
	 */
	private CharSequence getContent(ExerciseStatus status) {
		if (status.getContent() != null) {
			return status.getContent();
		}
		
		return status.isHideResult() ?
			getString(R.string.quiz_stat_detail_hide_result, status.getTotal(),
			status.getDone(), status.getTotal() - status.getDone()) :
			
			getString(R.string.quiz_stat_detail, status.getTotal(), status.getDone(),
			status.getRight(), status.getRate());
	}

	/**
	 * Left empty so a COORDINATE argument is ignored and the dialog keeps the placement from its
	 * style.
	 */
	@Override
	protected void setLocation(int[] coordinate) {
        // do nothing
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Any dismissal of the dialog is broadcast as CANCEL.
		sendAction(Action.CANCEL);
	}
	
	private void sendAction(Action action) {
		// Receivers registered on the LocalBroadcastManager for ReceiverAction.ACTION_EXERCISE
		// read the Action from the extra "actionName".
		Intent intent = new Intent(ReceiverAction.ACTION_EXERCISE);
        intent.putExtra("actionName", action);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		// 已提交时点击[确定退出]按钮，改为发送提交动作
		if (mCommited && (Action) v.getTag() == Action.CONFIRM_EXIT) {
			sendAction(Action.COMMIT);
		} else {
			sendAction((Action) v.getTag());
		}
	}
	
	private class ActionAdapter extends SimpleVHListAdapter<Action>
	{
		public ActionAdapter(Context context, List<Action> data) {
			super(context, data);
		}

		@Override
		protected BaseViewHolder<Action> newViewHolder() {
			return new ViewHolder();
		}

		@Override
		protected View newView() {
			return mInflater.inflate(R.layout.list_item_action, null);
		}
		
		/**
		 * onBindView runs for each new item view, finding the button and making the fragment its
		 * click listener. populateView runs for each position and stores that position's Action in
		 * the tag that onClick reads.
		 */
		private class ViewHolder extends BaseViewHolder<Action> {
			private Button button;

            @Override
            public void onBindView(View view) {
                super.onBindView(view);
				button = (Button)view.findViewById(R.id.btn_action);
				button.setOnClickListener(StatusDialogFragment.this);
            }

            @Override
			public void populateView(int position, Action data) {
				button.setText(data.getTitle());
				button.setTag(data);
			}
		}
		
	}
}
