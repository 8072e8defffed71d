package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.up91.android.exercise.service.model.Advertisement;
import com.up91.android.exercise.util.DisplayUtil;
import com.up91.android.exercise.util.html.MixedUtils;
import com.up91.android.exercise.view.adapter.AdvertisementAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义ViewPager(用于Activity的广告滚动条等)
 */
public class AdViewPager extends ViewPager {
	// 轮询时间2s
	private static final int DELAY_TIME = 2000;
	// 当前界面更新消息
	private static final int PAGE_CHANGE_MESSAGE = 0;
	// 指向当前界面
	private int currentItem = 0;
	// 滚动图片
	private List<ImageView> imageViewList;
	// 广告对象
	private List<Advertisement.AdvertisementItem> adList;
	// 自定义的广告适配器
	private AdvertisementAdapter adapter;
	private Context mContext;

	/**
	 * @param context
	 */
	public AdViewPager(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public AdViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	/** 更换图片状态 */
	private Handler pageChangeHandler = new Handler() {
		// Runs on the thread that created the handler. Each message advances one page and posts
		// the next one, so the loop keeps going until stopBannerAdvertisement removes the pending
		// message. With 3 pages the order is 0, 1, 2, 0. The adapter is only set in setData, which
		// is also the only place that starts the loop.
		public void handleMessage(Message msg) {
			// 根据图片数量取模，形成ImageView的循环显示，2S后再次触发此消息
			currentItem = (currentItem + 1) % adapter.getCount();
			// 更换要显示的页面
			setCurrentItem(currentItem);
			pageChangeHandler.sendEmptyMessageDelayed(PAGE_CHANGE_MESSAGE,
					DELAY_TIME);
		}
	};

	/**
	 * Advertisement广告图片数据项
	 * 
	 * @param imageLists
	 */
	public void initBannerData(Advertisement imageLists) {
		// This list is replaced by getItems() on the next lines. A new ImageView list is built on
		// every call.
		this.adList = new ArrayList<Advertisement.AdvertisementItem>();
		this.imageViewList = new ArrayList<ImageView>();
		// 广告信息列表
		this.adList = imageLists.getItems();
		// 加载网络图片地址
		for (int i = 0; i < adList.size(); i++) {
			ImageView imageView = new ImageView(mContext);
			ImageLoader.getInstance().displayImage(adList.get(i).getPicUrl(),
					imageView, ImageLoaderHelper.USER_FACE.getOptions());
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViewList.add(imageView);
		}
		// If there are no items, setData does nothing: no adapter is set and no scrolling starts.
		this.setData(imageViewList, adList);
	}

	/**
	 * 功能描述：广告条加载数据项（Activity主页、题库主页）
	 * 
	 * @param imageViewList
	 *            广告图片对象列表
	 * @param adList
	 *            广告列表数据项
	 */
	public void setData(List<ImageView> imageViewList,
			List<Advertisement.AdvertisementItem> adList) {
		// 包含广告图片列表和广告列表不为空造情况下，方能更新数据
		if (imageViewList != null && imageViewList.size() > 0 && adList != null
				&& adList.size() > 0) {
			// 适配器没有初始化，则重新实例化适配器
			if (this.adapter == null) {
				// The adapter is created only once. Later calls keep it and only call
				// notifyDataSetChanged.
				this.adapter = new AdvertisementAdapter(mContext, imageViewList,
						adList);
				this.setAdapter(adapter);
			} else {
				// 广告已经初始化，则更新布局，刷新图片
				adapter.notifyDataSetChanged();
			}
			// 启动广告滚动条
			pageChangeHandler.removeMessages(PAGE_CHANGE_MESSAGE);
			pageChangeHandler.sendEmptyMessageDelayed(PAGE_CHANGE_MESSAGE,
					DELAY_TIME);
		}
	}

	/** 关闭滚动条 */
	public void stopBannerAdvertisement() {
		if (this.pageChangeHandler != null) {
			pageChangeHandler.removeMessages(PAGE_CHANGE_MESSAGE);
		}
	}

	/**
	 * 按宽高比例重新设置高度
	 * 
	 * @param width
	 * @param height
	 */
	public void resetSize(int width, int height) {
		// Worked example: a 1080px screen with 32dp at density 3 (96px) gives 984. With width 2
		// and height 1 this gives 492px. The division is in float, so width must not be 0. The
		// layout params must be LinearLayout.LayoutParams, or the cast throws.
		float scaleWidth = MixedUtils.getScreenDimention(mContext)[0]
				- DisplayUtil.dip2px(mContext, 32);
		float tempHeight = scaleWidth * height / width;
		int trueHeight = (int) tempHeight;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this
				.getLayoutParams();
		params.height = trueHeight;
		this.setLayoutParams(params);
	}
}
