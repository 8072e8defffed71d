/*
 * ViewPager adapter over two parallel lists, where position i pairs the i-th prepared ImageView
 * with the i-th ad. Each page is added to the container when it is instantiated and removed when
 * it is destroyed, and the ImageView itself serves as the page key.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.up91.android.exercise.service.model.Advertisement;

import java.util.List;

/**
 * Pages of the ad banner: one ImageView per ad, showing the ad's picture.
 */
public class AdvertisementAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<ImageView> imageViewList;
    private final List<Advertisement.AdvertisementItem> adList;

    public AdvertisementAdapter(Context context, List<ImageView> imageViewList, List<Advertisement.AdvertisementItem> adList) {
        this.mContext = context;
        this.imageViewList = imageViewList;
        this.adList = adList;
    }

    @Override
    public int getCount() {
        // The shorter list bounds the count, so both get(position) calls stay in range: 3 views
        // and 5 ads give 3 pages.
        return Math.min(imageViewList.size(), adList.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = imageViewList.get(position);
        // The picture is requested again each time the page is created, and ImageLoader fills the
        // view when it loads.
        ImageLoader.getInstance().displayImage(adList.get(position).getPicUrl(), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the view so that a later instantiateItem can add the same ImageView again.
        container.removeView((View) object);
    }
}
