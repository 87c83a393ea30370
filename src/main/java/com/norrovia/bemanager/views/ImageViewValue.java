/*
 * Compound view that inflates an image-plus-label layout. On setValues it loads the image through
 * ImageLoader with a placeholder drawable, and labels it with either a minute mark or a number.
 */
package com.norrovia.bemanager.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.generics.ImageLoader;

public class ImageViewValue extends LinearLayout {
	
	int value;
	int minute;
	String imageUrl;
	
	public ImageViewValue(Context context) {
		super(context);
		initView();
	}
	
	public ImageViewValue(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		View root = inflate(getContext(), R.layout.view_image_value, null);
		addView(root);
	}
	
	public void setValues(String image, double value, int minute){
		// Truncated toward zero, so 2.9 shows as 2.
		this.value = (int)value;
		this.minute = minute;
		this.imageUrl = image;
		updateViews();
	}

	private void updateViews() {
		ImageView imgImage = (ImageView) findViewById(R.id.view_image_value_iv_image);
		TextView textView = (TextView) findViewById(R.id.view_image_value_tv_value);
		ImageLoader imageLoader = new com.norrovia.bemanager.generics.ImageLoader();
		imageLoader.loadImageWithPlaceholder(getContext(), imageUrl, imgImage,
                R.drawable.match_live_nofoto);
		String text = "";
		// The minute takes priority: minute 23 with value 7 shows only 23'. Both zero hides the
		// label entirely.
		if(minute != 0){
			text = minute + "'";
			textView.setText(text);
			textView.setVisibility(View.VISIBLE);
		}else{
			if(value != 0){
				text = "" + value;
				textView.setText(text);
				textView.setVisibility(View.VISIBLE);
			}else{
				textView.setVisibility(View.GONE);
			}
		}
	}
	
}
