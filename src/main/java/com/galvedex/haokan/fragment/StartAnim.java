/*
 * Declares a start/stop pair that the grid fragments map to animation and edit mode.
 */
package com.galvedex.haokan.fragment;

public interface StartAnim {
	public void startAnim();
	public void stopAnim();
}
