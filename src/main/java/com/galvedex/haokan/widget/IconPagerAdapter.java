package com.galvedex.haokan.widget;

/**
 * Gives an icon for each page, used alongside the page count.
 */
public interface IconPagerAdapter {
   /**
    * Get icon representing the page at {@code index} in the adapter.
    */
   int getIconResId(int index);

   // From PagerAdapter
   int getCount();
}
