package com.nd.up91.ui.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

public final class AnimUtil {
	/**
	 * Swaps two views: show=true leaves firstView visible and secondView GONE, false the reverse.
	 * A null view is skipped.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static void viewReplace(final View firstView, final View secondView, final boolean show) {
		// Fading needs ViewPropertyAnimator (API 13+); older devices switch visibility at once
		// without animating.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Both views are made visible during the animation and faded in or out.
	        final int animTime = Resources.getSystem()
	        		.getInteger(android.R.integer.config_shortAnimTime);
	        
            if (firstView != null) {
	            // Made visible first so a fade-in can be seen; the end listener sets GONE only
	            // when hiding.
	            firstView.setVisibility(View.VISIBLE);
	            firstView.animate().setDuration(animTime)
	                    .alpha(show ? 1.0f : 0.0f)
	                    .setListener(new AnimatorListenerAdapter() {
	                        @Override
	                        public void onAnimationEnd(Animator animation) {
	                        	firstView.setVisibility(show ? View.VISIBLE : View.GONE);
	                        }
	                    });
            }

            if (secondView != null) {
	            // Fade the second view in or out. After the animation ends, set it
	            // GONE when hidden so that it won't participate in layout passes.
	            secondView.setVisibility(View.VISIBLE);
	            secondView.animate().setDuration(animTime)
	                    .alpha(show ? 0.0f : 1.0f)
	                    .setListener(new AnimatorListenerAdapter() {
	                        @Override
	                        public void onAnimationEnd(Animator animation) {
	                        	secondView.setVisibility(show ? View.GONE : View.VISIBLE);
	                        }
	                    });
            }
        } 
        else {
	        if (firstView != null) {
	            // The ViewPropertyAnimator APIs are not available, so simply show
	            // and hide the relevant UI components.
        		firstView.setVisibility(show ? View.VISIBLE : View.GONE);
	        }
	        
	        if (secondView != null) {
	        	secondView.setVisibility(show ? View.GONE : View.VISIBLE);
	        }
        }
	}
	
	/**
	 * Same end state as viewReplace but without animation, on every API level.
	 */
	public static void viewReplaceSimple(final View firstView, final View secondView, final boolean show) {
        if (firstView != null) {
            firstView.setVisibility(show ? View.VISIBLE : View.GONE);	        
        }
        
        if (secondView != null) {
        	secondView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
	}
}
