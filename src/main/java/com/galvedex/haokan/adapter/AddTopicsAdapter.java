/*
 * Shows one row per department, each filling a horizontal strip with that department's channels
 * and a checkbox for each. A tick flips the SubItem's status in place, so the list passed to
 * setList holds the selection, and getAdd later reads it back as comma-joined ids. A click also
 * sets two flags on the hosting AddTopicsActivity, so the adapter must be built with that activity
 * as its context.
 */
package com.galvedex.haokan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvedex.haokan.AppApplication;
import com.galvedex.haokan.R;
import com.galvedex.haokan.ui.AddTopicsActivity;
import com.galvedex.haokan.vo.SubItem;
import com.galvedex.haokan.vo.SubItemCategory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加栏目适配器: one row per department with its channels and their ticks.
 */
public class AddTopicsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Shared with the caller, not copied: ticks write straight into these SubItem objects.
     */
    private List<SubItemCategory> list;

    public AddTopicsAdapter(Context context) {
        this.mContext = context;
    }

    public void setList(List<SubItemCategory> list) {
        this.list = list;
    }

    /**
     * 所有已勾选栏目的id, joined with ",".
     */
    public String getAdd() {
        // setList must have been called with a non-null list first. Only channels with status 1
        // count. For example, channels "3"(1), "5"(0) and "8"(1) give "3,8", and no ticks give an
        // empty string.
        List<String> ids = new ArrayList<String>();
        for (SubItemCategory category : list) {
            for (SubItem item : category.getChannel()) {
                if (item.getStatus() == 1) {
                    ids.add(item.getId());
                }
            }
        }
        return TextUtils.join(",", ids);
    }

    @Override
    public int getCount() {
        // A list that has not been set yet shows as zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.topic_list_item, null);
        }
        SubItemCategory category = list.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(category.getDepname());
        LinearLayout linear = (LinearLayout) convertView.findViewById(R.id.linear);
        // A recycled convertView still holds the channel views of the row it showed before.
        // Without this clear, those views would pile up next to the new ones.
        linear.removeAllViews();
        for (final SubItem item : category.getChannel()) {
            // The strip is passed as the parent so the layout params are right, but with attach
            // false, because the view is added explicitly below.
            View v = LayoutInflater.from(mContext).inflate(R.layout.horizonlistview_item, linear, false);
            ImageLoader.getInstance().displayImage(item.getImgUrl(), (ImageView) v.findViewById(R.id.cat_icon),
                    AppApplication.options_small);
            ((TextView) v.findViewById(R.id.cat_name)).setText(item.getName());
            CheckBox checkBox = (CheckBox) v.findViewById(R.id.addbtn);
            // setChecked does not fire the click listener, so filling in the row does not toggle
            // the status.
            checkBox.setChecked(item.getStatus() == 1);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips between 1 and 0; any other value counts as unticked and becomes 1. The
                    // casts below throw if the context is not an AddTopicsActivity.
                    item.setStatus(item.getStatus() == 1 ? 0 : 1);
                    ((AddTopicsActivity) mContext).saved = true;
                    ((AddTopicsActivity) mContext).topicChanged = true;
                }
            });
            linear.addView(v);
        }
        return convertView;
    }
}
