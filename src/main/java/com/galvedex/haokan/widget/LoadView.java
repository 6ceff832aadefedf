/*
 * A FrameLayout that shows a status message for a load cycle: disconnected, loading, done or no
 * data. The constructor reads optional texts from XML attributes, then inflates the message layout
 * and inserts it as the first child. Afterwards setState picks the text and shows or hides that
 * view. The texts can be changed through the setters, but a change only appears at the next state
 * change.
 */
package com.galvedex.haokan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvedex.haokan.R;

public class LoadView extends FrameLayout {
   private View container;
   private TextView content;
   /**
    * Starts as null, so the first setState call with any value always updates the view.
    */
   private State state;
   private String disconnect = "无网络连接";
   private String loading = "加载中";
   private String over = "加载完成";
   private String nodata ="无数据";
   public static enum  State
   {
      DISCONNECT,LOADING,OVER,NODATA;
   }
   
   
   /**
    * @return the nodata
    */
   public String getNodata() {
      return nodata;
   }
   /**
    *@param nodata the nodata to set
    */
   public void setNodata(String nodata) {
      this.nodata = nodata;
   }
/**
    * @return the disconnect
    */
   public String getDisconnect() {
      return disconnect;
   }
   /**
    * @param disconnect
    *            the disconnect to set
    */
   public void setDisconnect(String disconnect) {
      this.disconnect = disconnect;
   }
   /**
    * @return the loading
    */
   public String getLoading() {
      return loading;
   }
   /**
    * @param loading
    *            the loading to set
    */
   public void setLoading(String loading) {
      this.loading = loading;
   }
   /**
    * @return the over
    */
   public String getOver() {
      return over;
   }
   /**
    * @param over
    *            the over to set
    */
   public void setOver(String over) {
      this.over = over;
   }
 
   /**
    * @return the state
    */
   public State getState() {
      return state;
   }
   /**
    * @param state
    *            the state to set
    */
   public void setState(State state) {
      // Repeating the current state does nothing. A null argument reaches the switch and throws
      // NullPointerException unless the current state is also null.
      if (this.state != state) {
         // Made visible first, so every state ends up shown except OVER, which hides it again
         // below.
         container.setVisibility(View.VISIBLE);
         switch (state) {
         case DISCONNECT:
            content.setText(disconnect);
            break;
         case LOADING:
            content.setText(loading);
            break;
         case OVER:
            content.setText(over);
            container.setVisibility(View.GONE);
        	 break;
         case NODATA:
        	 content.setText(nodata);
         	 break;
        }
      this.state = state;
   }
}
   public LoadView(Context context,AttributeSet attr) {
      super(context,attr);
     initAttr(attr);
     addInternalView();
   }
   /**
    * Reads the four texts from R.styleable.LoadView.
    */
   private void initAttr(AttributeSet attr){
      TypedArray t=getContext().obtainStyledAttributes(attr, R.styleable.LoadView);
      setBackgroundResource(R.color.white);
      // An attribute left out of the layout keeps the built-in default text.
      if(t.hasValue(R.styleable.LoadView_no_data)) nodata=t.getString(R.styleable.LoadView_no_data);
      if(t.hasValue(R.styleable.LoadView_disconnect_text)) disconnect=t.getString(R.styleable.LoadView_disconnect_text);
      if(t.hasValue(R.styleable.LoadView_load_text)) loading=t.getString(R.styleable.LoadView_load_text);
      if(t.hasValue(R.styleable.LoadView_over_text)) over=t.getString(R.styleable.LoadView_over_text);
      // Recycling returns the array to the system, so no reads may follow it.
      t.recycle();
   } 
   private void addInternalView(){
      Log.v("debug", "addinternal");
     // Inflated without a parent, so layout params on the layout file's root are not applied, and
     // addView gives it the container's default params.
     container=LayoutInflater.from(getContext()).inflate(R.layout.loadview,null);
      content=(TextView) container.findViewById(R.id.content);
      // Index 0 places it before any children added later from XML, so those draw over it.
      addView(container,0);
   }
}
