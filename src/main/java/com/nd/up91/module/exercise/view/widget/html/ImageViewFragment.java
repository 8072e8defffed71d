/*
 * Shows one bitmap in a frameless dialog, and a tap anywhere on its layout dismisses it.
 * newInstance keeps the bitmap in a field and sets an empty argument bundle. onActivityCreated
 * then puts the bitmap into the ImageView found in onCreateView. Once the view has been posted,
 * the dialog height is reset according to whether the activity window is full screen.
 */
package com.nd.up91.module.exercise.view.widget.html;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.view.base.QBaseDialogFragment;
import com.nd.up91.ui.helper.FullScreenHelper;

public class ImageViewFragment extends QBaseDialogFragment {
	
	private ImageView mIVLightBox;
	private Bitmap mBitmap;
	private static final String KEY_BITMAP = "bitmap";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.imagespan_lightbox, null);
		initFields(v);
		return v;
	}
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NO_FRAME, R.style.QuizDialog);
    }



	private void initFields(View root) {
		root.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dismiss();
			}});
		
		mIVLightBox = (ImageView) root.findViewById(R.id.iv_image_span_lightbox);

        postDelayed(root);
    }

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Read here, after onCreateView has set mIVLightBox; without a bitmap the image stays
		// empty.
		Bundle b = getArguments();
		if(b != null){
			// The field set by newInstance wins; the bundle is read only when the field is null.
			if(mBitmap == null) mBitmap = b.getParcelable(KEY_BITMAP);
			mIVLightBox.setImageBitmap(mBitmap);
		}
	}
	
	public static ImageViewFragment newInstance(Bitmap bitmap) {
		ImageViewFragment f = new ImageViewFragment();
		Bundle b = new Bundle();
		// The bitmap is held in memory only and is not kept in the saved state.
		f.mBitmap = bitmap;
		f.setArguments(b);
		return f;
	}

    private void postDelayed(View v) {
        // post runs the height reset on the UI thread after the current layout pass has been
        // queued.
        v.post(new Runnable() {

            @Override
            public void run() {
                // The fragment may have been detached by the time the runnable runs; without an
                // activity there is no window to check.
                if(ImageViewFragment.this.getActivity() != null) {
                    boolean isFull = FullScreenHelper.Instance.isCurrWindowFullScreen(getActivity().getWindow());
                    resetDialogHeight(isFull);
                }
            }
        });
    }

}
