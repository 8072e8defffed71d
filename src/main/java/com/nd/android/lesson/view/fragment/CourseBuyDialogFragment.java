/*
 * Builds a confirm dialog from a CoursePayInfo passed in the fragment arguments, showing the
 * course title and the price in yuan. On confirm it creates an order for the chosen chapter id, or
 * for the single id 0 when that id is 0, using the same amount shown in the dialog. The order call
 * runs on the io scheduler and reports back on the main thread. The resume and dismiss hooks pass
 * fixed strings to a_2.b.
 */
package com.nd.android.lesson.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.OrderInfoResponse;
import com.nd.android.lesson.service.api.a.CourseServiceApi;
import com.nd.hy.android.hermes.assist.util.e;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 购买课程对话框：选中的章节（或整套课程）及价格；确认后下单，成功时发出 COURSE_OPEN_SUCCESS。
 * 显示时发出 PAY_DIALOG_RESUME，关闭时发出 PAY_DIALOG_FINISH。
 */
public class CourseBuyDialogFragment extends DialogFragment {
    private static final String TAG = "CourseBuyDialogFragment";
    private static final String PAY_INFO = "PAY_INFO";

    /**
     * Stores the pay info as a Serializable argument so it survives fragment recreation; create
     * dialogs through this rather than the bare constructor.
     */
    public static CourseBuyDialogFragment a(CoursePayInfo payInfo) {
        CourseBuyDialogFragment fragment = new CourseBuyDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(PAY_INFO, payInfo);
        fragment.setArguments(args);
        return fragment;
    }

    private CoursePayInfo payInfo() {
        return (CoursePayInfo) getArguments().getSerializable(PAY_INFO);
    }

    /** 选中章节的价格（分）；没有选中章节时为整套价格 */
    private long amount(CoursePayInfo payInfo) {
        // Example: with chapters [catalog 3 price 500, catalog 7 price 800] and currentBuyId 7,
        // the second entry matches and 800 is returned; with currentBuyId 0 and no catalog 0, the
        // loop falls through.
        if (payInfo.getChapters() != null) {
            for (Chapter c : payInfo.getChapters()) {
                if (c.getCatalogId() == payInfo.getCurrentBuyId()) {
                    return c.getPrice();
                }
            }
        }
        // Without a match the whole-course maxPrice is used, or 0 when no price strategy is set.
        return payInfo.getPriceStrategy() == null ? 0 : payInfo.getPriceStrategy().getMaxPrice();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final CoursePayInfo payInfo = payInfo();
        return new AlertDialog.Builder(getActivity())
                .setTitle(payInfo.getCourseTitle())
                .setMessage(getString(R.string.rmb_, e.a("" + amount(payInfo) / 100f)))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.open_course, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        createOrder(payInfo);
                    }
                })
                .create();
    }

    private void createOrder(CoursePayInfo payInfo) {
        OrderInfoRequest request = new OrderInfoRequest();
        request.setResId(payInfo.getCourseId());
        request.setResType(payInfo.getType());
        // When currentBuyId is 0 the sub id list is the fixed list [0]; otherwise it is a mutable
        // ArrayList holding only that id, such as [7].
        List<Long> ids = payInfo.getCurrentBuyId() == 0 ? Collections.singletonList(0L)
                : new ArrayList<>(Collections.singletonList(payInfo.getCurrentBuyId()));
        request.setResSubIds(ids);
        // Computed by the same method and from the same pay info as the dialog message, so the
        // amount sent matches the one shown.
        request.setAmount(amount(payInfo));
        CourseServiceApi.createOrder(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OrderInfoResponse>() {
                    @Override
                    public void call(OrderInfoResponse response) {
                        com.nd.hy.android.commons.bus.a_2.a("COURSE_OPEN_SUCCESS");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only logged, and the user gets no message.
                        Log.d(TAG, "create order fail," + throwable.getMessage());
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        com.nd.hy.android.commons.bus.a_2.b("PAY_DIALOG_RESUME");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        com.nd.hy.android.commons.bus.a_2.b("PAY_DIALOG_FINISH");
    }
}
