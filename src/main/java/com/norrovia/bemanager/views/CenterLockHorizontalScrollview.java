/*
 * Highlights one child of the scroll view's inner layout and smoothly scrolls so that child sits
 * at the horizontal centre of the display. selectedIndex remembers the previous pick, so setCenter
 * can reset that child's colour and margins before it highlights the new one.
 */
package com.norrovia.bemanager.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class CenterLockHorizontalScrollview extends HorizontalScrollView
{
	
	/**
	 * Kept so setCenter can cast it to Activity to read the display width, so the view must be
	 * built from an Activity context.
	 */
	Context context;
	/**
	 * Index, within the inner layout, of the currently highlighted child; it starts at the first
	 * child.
	 */
	int selectedIndex = 0;
	
	public CenterLockHorizontalScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setSmoothScrollingEnabled(true);
        
    }


    public void setCenter(int position)
    {
    	ViewGroup vg = (ViewGroup) this.getChildAt(0);
    	
    	View oldView = vg.getChildAt(selectedIndex);

		oldView.setBackgroundColor(Color.parseColor("#64CBD8"));

		LinearLayout.LayoutParams layoutParamsButton = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsButton.setMargins(5, 5, 5, 5);
		// Assumes the inner container is a LinearLayout, giving the old child wrap-content size
		// and 5px margins.
		oldView.setLayoutParams(layoutParamsButton);
    	
    	
    	View newView = vg.getChildAt(position);
		newView.setBackgroundColor(Color.RED);
		
		// Scroll so that the selected child ends up centered on screen
    	Display display = ((Activity) context).getWindowManager().getDefaultDisplay();	 	
    	// Worked example: left 900, display width 720 and child width 120 give 900 - 360 + 60 =
    	// 600 as the scroll target.
    	smoothScrollTo(newView.getLeft() - ( display.getWidth() / 2)+( newView.getWidth() / 2 ), 0);
    	selectedIndex = position;
    }
   
    
}
