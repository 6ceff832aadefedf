/*
 * Callback reporting that an item moved from one position to another.
 */
package com.galvedex.haokan.widget;

public interface OnRearrangeListener {

   public void onRearrange(int from, int to);

}
