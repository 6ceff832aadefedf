/* Stand-in for DynamicGrid (org.askerov.dynamicgrid), which no registry serves: an adapter over its own copy of the list it is given, which a drag reorders. */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<Object> items;

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        this.items = new ArrayList<Object>(items);
    }

    public List<Object> getItems() {
        return items;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids here are positions, so they change on a swap; the library gives each item a stable
        // id.
        return position;
    }

    void swap(int from, int to) {
        Collections.swap(items, from, to);
        notifyDataSetChanged();
    }
}
