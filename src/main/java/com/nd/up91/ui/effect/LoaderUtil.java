package com.nd.up91.ui.effect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.up91.ui.R;

/**
 * Shows a loader layout in place of a view: the loader takes the view's slot in its parent (or
 * goes inside a view that has no parent) and the view is hidden until showViewNoLoader.
 */
public final class LoaderUtil {

    private LoaderUtil() {
    }

    /**
     * @param layoutParams the loader's layout params; null takes the view's own
     * @return the loader view
     */
    public static View showViewLoader(View view, int layout, ViewGroup.LayoutParams layoutParams) {
        removeLoader(view);
        ViewGroup parent = (ViewGroup) view.getParent();
        View loader;
        if (parent != null) {
            loader = LayoutInflater.from(view.getContext()).inflate(layout, parent, false);
            ViewGroup.LayoutParams lp = layoutParams != null ? layoutParams : view.getLayoutParams();
            parent.addView(loader, parent.indexOfChild(view) + 1, lp);
            view.setVisibility(View.GONE);
        } else {
            ViewGroup container = (ViewGroup) view;
            loader = LayoutInflater.from(view.getContext()).inflate(layout, container, false);
            if (layoutParams != null) {
                container.addView(loader, layoutParams);
            } else {
                container.addView(loader);
            }
        }
        view.setTag(R.id.tag_loader, loader);
        return loader;
    }

    /**
     * Removes the view's loader, if any, and shows the view again.
     */
    public static void showViewNoLoader(View view) {
        if (removeLoader(view) && view.getParent() != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static View getViewLoader(View view) {
        return (View) view.getTag(R.id.tag_loader);
    }

    private static boolean removeLoader(View view) {
        View loader = getViewLoader(view);
        if (loader == null) {
            return false;
        }
        ViewGroup loaderParent = (ViewGroup) loader.getParent();
        if (loaderParent != null) {
            loaderParent.removeView(loader);
        }
        view.setTag(R.id.tag_loader, null);
        return true;
    }
}
