/*
 * A LinearLayout that takes a vertical drag from its children once the drag passes the touch slop,
 * then slides and fades itself as the finger moves up. onInterceptTouchEvent records the down
 * position and claims the drag. onTouchEvent then measures the finger's offset from the claim
 * point at half rate and passes it to processScroll, which sets position and alpha relative to
 * originY; it also reports the offset to the optional ScrollInterface and calls stop on release.
 * originY is captured in onSizeChanged, so processScroll returns the view to where it sat at its
 * last resize.
 */
package com.galvedex.haokan.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class MyL extends LinearLayout{
	/**
	 * From onTouchEvent, scrollDown gets the offset when the finger is below its start point,
	 * scrollUp gets the offset's absolute value otherwise, and stop is called on ACTION_UP.
	 */
	public interface ScrollInterface
	{
		public void scrollUp(float dis);
		public void scrollDown(float dis);
		public void stop();
	}
	private static final int INVALID_POINTER = -1;
	private GestureDetector detector=null;
	private int slop=0;
	private float mInitialDownY;
	private boolean mIsBeingDragged;
	/**
	 * Halves the finger's travel: moving 100 px up yields an offset of -50.
	 */
	private static final float DRAG_RATE = .5f;
	private int mActivePointerId = INVALID_POINTER;
	private float mInitialMotionY;
	private float originY=0;
	private ScrollInterface scroll;
	/**
	 * While true, onInterceptTouchEvent takes a drag from the children once it passes the touch slop.
	 */
	private boolean process=true;
	private ViewConfiguration vc;
	class MyListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			Log.v("fling", "down");
			return super.onDown(e);
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY)
		{
			Log.v("fling", "fling");
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY)
		{
			// GestureDetector gives distanceY as previous minus current Y, so a positive value
			// means the finger moved up. Each call fades the view by distanceY/2000 and lifts it
			// by a tenth of distanceY.
			if(distanceY>0)
			{
				float originAlpha = getAlpha();
				setAlpha(originAlpha-distanceY/2000);
				float originY=getY();
				Log.v("origin", originY+" "+distanceY);
				setY(originY-distanceY/10);
				if(scroll!=null)
				scroll.scrollUp(distanceY);
			}
			else if(distanceY<0){
				float originAlpha = getAlpha();
				// Moving back down only applies while the view is still partly faded.
				if(originAlpha<1)
				{
					setAlpha(originAlpha - distanceY/2000);
					float originY=getY();
					Log.v("origin", originY+" "+distanceY);
					setY(originY-distanceY/10);
					if(scroll!=null)
					scroll.scrollDown(distanceY);
				}
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}
	@Override
	public void onSizeChanged(int w,int h,int oldw,int oldh)
	{
		originY=getY();
	}
	public MyL(Context context,AttributeSet set) {
		super(context,set);
		detector=new GestureDetector(context,new MyListener());
		vc=ViewConfiguration.get(context);
		slop=vc.getScaledTouchSlop();
		Log.v("touch", slop+" dis");
	
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if(!process)
		return super.onInterceptTouchEvent(ev);
		 final int action = MotionEventCompat.getActionMasked(ev);

	        // Reset before the switch so that a new gesture starts undragged.
	        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
	            mIsBeingDragged = false;
	            mActivePointerId = INVALID_POINTER;
	        }
	        
	        switch (action)
	        {
	        	case MotionEvent.ACTION_DOWN:
	        	{
	        		 mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
	 	            mIsBeingDragged = false;
	 	            final float initialDownY = getMotionEventY(ev, mActivePointerId);
	 	            if (initialDownY == -1) {
	 	                return false;
	 	            }
	 	            mInitialDownY = initialDownY;
	 	            mInitialMotionY = mInitialDownY;
	 	            break;
	        	
	        	}
	        	case MotionEvent.ACTION_MOVE:
	        	{
	        		if(mActivePointerId==INVALID_POINTER)
	        			return false;
	        		final float y =getMotionEventY(ev,mActivePointerId);
	        		if(y==-1)
	        			return false;
	        		final float overScrollY = y-mInitialMotionY;
	        		if(Math.abs(overScrollY)>slop&&!mIsBeingDragged)
	        		{
	        			// mInitialMotionY still equals mInitialDownY at this point, so this sets
	        			// it to the current y. With a slop of 16, a down at 500 and a move to 480
	        			// give a start of 480, and onTouchEvent counts its offsets from there.
	        			mInitialMotionY=mInitialDownY+overScrollY;
	        			mIsBeingDragged=true;
	        		}
	        		break;
	        	}
	        }
		
		// Returning true sends ACTION_CANCEL to the children and routes the rest of the gesture to
		// onTouchEvent.
		return mIsBeingDragged;
	}
	private float getMotionEventY(MotionEvent ev,int activePointerId)
	{
		final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
		// An index below zero means the pointer is not in this event, and callers read -1 as that
		// case.
		if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, index);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		int action=MotionEventCompat.getActionMasked(ev);
		switch(action)
		{
			case MotionEvent.ACTION_DOWN:
			{
				mActivePointerId=MotionEventCompat.getPointerId(ev, 0);
				// No child took the touch, so the drag is this layout's own from the start.
				mInitialMotionY=MotionEventCompat.getY(ev, 0);
				mIsBeingDragged=true;
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				final int pointerIndex= MotionEventCompat.findPointerIndex(ev, mActivePointerId);
				if(pointerIndex<0)
					return false;
				final float y=MotionEventCompat.getY(ev, pointerIndex);
				// With a start of 480 and a y of 380 the offset is -50, so processScroll sets
				// alpha to 0.975 and Y to 50 px above originY, and scrollUp receives 50.
				final float overScrollY=(y-mInitialMotionY)*DRAG_RATE;
				if(mIsBeingDragged)
				{
					
					Log.v("scroll", overScrollY+" dis");
					processScroll(overScrollY);
					if(overScrollY>0)
					{
						if(scroll!=null)
							scroll.scrollDown(overScrollY);
					}
					else {
						if(scroll!=null)
						scroll.scrollUp(Math.abs(overScrollY));
					}
				}
				
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				Log.v("touch", "up on");
				if(scroll!=null)
				scroll.stop();
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			{
				Log.v("touch", "cancel on");
				break;
			}
			
		}
		
		// Always consuming the event keeps every later event of the gesture coming here.
		return true;
	}
	private void processScroll(float overScrollY) {
		// A finger at or below its start point snaps the view back to full opacity and its resting
		// position.
		if(overScrollY>=0){
			setAlpha(1f);
			setY(originY);
		} else {
			setAlpha(1f+overScrollY/2000);
			setY(originY + (int)(overScrollY));
		}
		
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	return super.dispatchTouchEvent(ev);
		
	}
	public ScrollInterface getScroll() {
		return scroll;
	}
	public void setScroll(ScrollInterface scroll) {
		this.scroll = scroll;
	}
}
