/*
 * A LinearLayout that logs each touch stage under the tag "flinglinear" and otherwise keeps the
 * framework's touch handling.
 */
package com.galvedex.haokan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class FlingLinear extends LinearLayout{

	
	public FlingLinear(Context context,AttributeSet attr) {
		super(context,attr);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		Log.v("flinglinear", "oninter");
		// Returning false means this layout never intercepts, so children receive events before
		// this layout's onTouchEvent gets a chance.
		return false;
		
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev){
	
		Log.v("flinglinear", "ontouch");
		
		return super.onTouchEvent(ev);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		Log.v("flinglinear", "dispatch");
		
		switch(ev.getAction()){
		
		}
		return super.dispatchTouchEvent(ev);
	}
	
}
