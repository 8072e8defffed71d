/*
 * Shows a paging banner of advertisement images that advances by itself and opens a detail screen
 * when tapped. setData builds one SimpleDraweeView per entry, installs the shared adapter and
 * starts the handler loop. The handler moves the ViewPager one page every DELAY_TIME ms and posts
 * itself again while the adapter has pages. Attaching to a window restarts the loop and detaching
 * stops it. Load results for the first image, and clicks, are reported through the optional
 * ILoadAdListener.
 */
package com.up91.android.exercise.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.Advertisement;
import com.up91.android.exercise.util.DisplayUtil;
import com.up91.android.exercise.util.html.MixedUtils;
import com.up91.android.exercise.view.activity.AdvertisementActivity;

import java.util.ArrayList;
import java.util.List;

public class AdView extends LinearLayout {
    /**
     * Index-aligned with adList: after setData both lists have the same size and order, so a page
     * index picks the matching entry for a click.
     */
    private List<Advertisement.AdvertisementItem> adItemList;
    private Context mContext;
    private int currentItem = 0;
    private static final int DELAY_TIME = 2000;
    private static final int PAGE_CHANGE_MESSAGE = 0x00;
    private ViewPager adViewPager;
    private List<SimpleDraweeView> adList;
    private ILoadAdListener loadAdListener;

    public AdView(Context context) {
        super(context);
        this.mContext = context;
        getView();
        initView();
        initEvent();
    }

    public void setLoadAdListener(ILoadAdListener loadAdListener) {
        this.loadAdListener = loadAdListener;
    }

    /**
     * Load failure and success fire only for the first image (see loadAds); the click callback
     * fires before the detail activity starts.
     */
    public interface ILoadAdListener{
        void ivIsLoadFail();
        void ivHasClick();
        void ivLoadSuccess();
    }

    private void initEvent() {
    }

    private void initView() {
        // Works only after getView has inflated layout_ad into this view, which is why the
        // constructors call getView first.
        adViewPager = (ViewPager) findViewById(R.id.vp_ad);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        getView();
        initView();
    }


    private PagerAdapter AdAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // With more than one view the count is Integer.MAX_VALUE, so paging has no practical
            // end and instantiateItem folds positions back with modulo. Zero views gives a count
            // of 0, which also stops the auto-advance handler.
            return adList.size() > 1 ? Integer.MAX_VALUE : adList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Example: 3 ads become 6 views, and start page 5000 maps to 5000 % 6 = 2, the third
            // view.
            final int tempPosition = position % adList.size();
            int p = position % adList.size();
            if (p < 0) {
                p += adList.size();
            }
            SimpleDraweeView simpleDraweeView = adList.get(p);
            simpleDraweeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadAdListener!=null){
                        loadAdListener.ivHasClick();
                    }
                    Intent intent = new Intent(mContext,AdvertisementActivity.class);
                    intent.putExtra("title",adItemList.get(tempPosition).getTitle());
                    intent.putExtra("url",adItemList.get(tempPosition).getLinkUrl());
                    mContext.startActivity(intent);
                }
            });

            // Views are reused across positions, so a view may still sit in a container from an
            // earlier position; addView throws if the child already has a parent.
            ViewParent vp = simpleDraweeView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(simpleDraweeView);
            }

            container.addView(simpleDraweeView);
            return simpleDraweeView;
        }
    };

    public List<SimpleDraweeView> getAdList() {
        return adList;
    }
    public void setData(List<Advertisement.AdvertisementItem> list){
        // Both lists are replaced rather than appended to. A null list leaves them empty, and the
        // adapter then reports zero pages.
        adList = new ArrayList<>();
        adItemList = new ArrayList<>();
        if (list != null) {
            adItemList.addAll(list);
            if (list.size() > 1){//为了轮播效果再添加一倍
                adItemList.addAll(list);
            }

            for (int i = 0; i < adItemList.size(); i++) {
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) LayoutInflater.from(getContext()).inflate(R.layout.ad_item,null);
                // Only the first image goes through loadAds, so the listener's success and failure
                // reflect that image alone; the others load by plain URI.
                if (i == 0){
                   loadAds(simpleDraweeView,Uri.parse(adItemList.get(i).getPicUrl()));
                }else {
                    simpleDraweeView.setImageURI(Uri.parse(adItemList.get(i).getPicUrl()));
                }
                adList.add(simpleDraweeView);
            }
        }

        adViewPager.setAdapter(AdAdapter);
        // Starting far from 0 leaves room to swipe backwards in the looping case.
        adViewPager.setCurrentItem(5000);
        if (pageChangeHandler != null){
            // Clearing pending messages first keeps a single auto-advance chain when setData is
            // called again; two chains would advance twice per interval.
            pageChangeHandler.removeMessages(PAGE_CHANGE_MESSAGE);
            pageChangeHandler.sendEmptyMessageDelayed(PAGE_CHANGE_MESSAGE,DELAY_TIME);
        }


    }

    private void loadAds(final SimpleDraweeView sdvAd, Uri uri){
        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>(){

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                if (loadAdListener != null){
                    loadAdListener.ivIsLoadFail();
                }
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (loadAdListener!=null){
                    loadAdListener.ivLoadSuccess();
                }
            }
        };
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setControllerListener(controllerListener).build();
        sdvAd.setController(controller);
    }

    private Handler pageChangeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Stops posting when there are no pages, so empty data ends the loop after one
            // message.
            if (AdAdapter  != null && AdAdapter.getCount() != 0){
                adViewPager.setCurrentItem(adViewPager.getCurrentItem() + 1);
                pageChangeHandler.sendEmptyMessageDelayed(PAGE_CHANGE_MESSAGE,DELAY_TIME);
            }
        }
    };

    /**
     * Height becomes image width times rate plus 16 dp, with the width taken as the first value
     * from MixedUtils.getScreenDimention minus 16 dp. Example at 3 px per dp: 1080 gives 1032, and
     * rate 0.5 gives 516 + 48 = 564 px. Needs layout params to exist. A rate of 0 or below is
     * ignored.
     */
    public void resetSize(float rate){
        if (rate <= 0){
            return ;
        }
        int width = MixedUtils.getScreenDimention(getContext())[0] - DisplayUtil.dip2px(mContext,16);
        ViewGroup.LayoutParams layoutParams =  getLayoutParams();
        layoutParams.height = (int) (width * rate) + DisplayUtil.dip2px(mContext,16);
        setLayoutParams(layoutParams);
    }

    /**
     * Same height rule as resetSize, but with the caller's screen width; a non-positive rate or
     * width leaves the size unchanged.
     */
    public void setBannerLayoutParams(float rate,int screenWidth){
        if (rate <= 0){
            return ;
        }
        if (screenWidth <= 0){
            return;
        }
        int width = screenWidth - DisplayUtil.dip2px(mContext, 16);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = (int) (width * rate) + DisplayUtil.dip2px(mContext, 16);
        setLayoutParams(layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // adList is checked first because getCount dereferences it, and it is null until setData
        // runs.
        if (adList != null && AdAdapter.getCount() != 0){
            pageChangeHandler.removeMessages(PAGE_CHANGE_MESSAGE);
            pageChangeHandler.sendEmptyMessageDelayed(PAGE_CHANGE_MESSAGE,DELAY_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops page changes while off screen; onAttachedToWindow restarts them.
        pageChangeHandler.removeMessages(PAGE_CHANGE_MESSAGE);
        super.onDetachedFromWindow();
    }

    /**
     * Inflates layout_ad into this view as root and returns this view.
     */
    public View getView(){
       return LayoutInflater.from(getContext()).inflate(R.layout.layout_ad, this, true);

    }
}
