/*
 * Static helpers that place a loader layout on a view through LoaderUtil, with an option to fill
 * the parent and a choice between a vertical layout and a compact one. They can also change the
 * message text of a loader that is already placed.
 */
package com.nd.up91.ui.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.up91.ui.R;
import com.nd.up91.ui.effect.LoaderUtil;

/**
 * Helper 工具类，提供Loader等相关的基本操作。
 * 
 */
@Deprecated
public class LoaderHelper  {
    
    /**
     * 在指定View上显示loader。
     * 
     * @return loader视图
     */
	public static View showViewLoader(View view, boolean fillParent) {
		ViewGroup.LayoutParams layoutParams = fillParent 
				? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
						ViewGroup.LayoutParams.MATCH_PARENT) : null;
        return LoaderUtil.showViewLoader(view, R.layout.vg_loading, layoutParams);
	}

	public static View showViewLoader(View view, boolean fillParent, boolean isVertical) {
		ViewGroup.LayoutParams layoutParams = fillParent 
				? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
						ViewGroup.LayoutParams.MATCH_PARENT) : null;
        // The vertical flag picks the vertical layout, otherwise the small one; the two-argument
        // form always uses the vertical layout.
        return LoaderUtil.showViewLoader(view, 
        			isVertical ? R.layout.vg_loading : R.layout.fg_loading_small, 
        			layoutParams);
	}
    
    /**
     * 设置加载等待交互文字描述。
     * 
     * @param msg 要设置的文字
     */
    public static final void setViewLoaderMessage(View view, CharSequence msg) {
        View loader = LoaderUtil.getViewLoader(view);
        // Nothing happens when the view has no loader or the loader has no title text view.
        if (loader != null) {
            TextView mv = (TextView) loader.findViewById(getMessageResId());
            if (mv != null) {
                mv.setText(msg);
            }
        }
    }
    
    /**
     * 加载交互UI的提示消息文字资源ID。
     * 
     * @return 资源ID
     */
    private static final int getMessageResId() {
        return R.id.tv_loading_title;
    }       
}
