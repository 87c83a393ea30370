/*
 * Progress bar laid out on its side. Measuring and size changes swap width and height before the
 * base class sees them, drawing rotates the canvas a quarter turn, and vertical drags set progress
 * from the touch height. The last w, h, oldw and oldh received are kept in the padding fields so
 * setProgress can replay onSizeChanged after each change.
 */
package com.norrovia.bemanager.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;

public class ProgressBarVertical extends ProgressBar
{
	public ProgressBarVertical(Context context)
	{
		super(context);
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
	}

	public ProgressBarVertical(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ProgressBarVertical(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private int paddingLeft;

	private int paddingTop;

	private int paddingRight;

	private int paddingBottom;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// width and height are swapped so the bar is laid out vertically
		super.onSizeChanged(h, w, oldh, oldw);
		paddingLeft = w;
		paddingTop = h;
		paddingRight = oldw;
		paddingBottom = oldh;

	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Measuring with swapped specs and swapping the result back lets the horizontal base class
		// lay out along the view's height.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas c)
	{
		// Rotating -90 degrees and then shifting by minus the height maps the base class's
		// horizontal track onto the view, running bottom to top.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled())
		{
			return false;
		}
		else
		{

			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				setSelected(true);
				setPressed(true);				
				break;
			case MotionEvent.ACTION_MOVE:
				// The top edge maps to max and the bottom to zero: max 100, height 200 and y 50
				// give 100 - 25 = 75. Drags below the view give negatives, which setProgress
				// clamps to 0.
				setProgress(getMax() - (int)(getMax() * event.getY() / getHeight()));				
				onSizeChanged(getWidth(), getHeight(), 0, 0);
				break;
			case MotionEvent.ACTION_UP:
				setSelected(false);
				setPressed(false);	
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			}

			return true;
		}

	}

	@Override   
	public synchronized void setProgress(int progress){   
		if(progress >= 0)
			super.setProgress(progress);
		else
			super.setProgress(0);
		// Re-runs the swapped size handling with the last stored sizes, which are all zero before
		// the first size change.
		onSizeChanged(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}  
}
