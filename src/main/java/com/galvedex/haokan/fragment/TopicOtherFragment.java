/*
 * Shows a draggable grid of board items with no banner, built from an item list passed through the
 * fragment arguments. newInstance stores the list, onCreateView restores it, and initView attaches
 * the adapter and the click, long-press and drop listeners. A long press enters drag edit mode,
 * and a drop sets the hosting IndexActivity's tosave flag and swaps its search icon. Row height
 * divides the grid by IndexActivity.OTHER_ROW_COUNT, and getSortItem returns the adapter's list.
 */
package com.galvedex.haokan.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.haokan.AppApplication;
import com.galvedex.haokan.R;
import com.galvedex.haokan.ui.ArticleListActivity;
import com.galvedex.haokan.ui.IndexActivity;
import com.galvedex.haokan.util.DesityUtils;
import com.galvedex.haokan.vo.BoardItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;
import org.askerov.dynamicgrid.DynamicGridView;

public class TopicOtherFragment extends Fragment implements IGetFragmentItem,StartAnim{
	private final static String TAG = "topic other fragment";
	private DynamicGridView drag;
	private DynamicAdapter adapter;
	private List<BoardItem> items = new ArrayList<BoardItem>();
	private Context mContext;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			// Needs arguments from newInstance, and replaces the field's initial list, so an
			// earlier setItems is discarded.
			this.items=(List<BoardItem>)getArguments().getSerializable("items");
			// Throws if the bundle held no "items" list, because size() is called on the restored
			// value.
			Log.v("debug", "before oncreateview "+items.size());
			View view = inflater.inflate(R.layout.grid_topic_other, container,false);
			
			initView(view);
			return view;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before onCreateView so the adapter and the IndexActivity cast in the drop listener
		// have a context.
		this.mContext = getActivity();
	}
	
	/**
	 * items must be non-null, because its size is logged, and must implement Serializable for the
	 * cast below.
	 */
	public static TopicOtherFragment newInstance(List<BoardItem> items){
		TopicOtherFragment other = new TopicOtherFragment();
		Bundle bundle = new Bundle();
		Log.v("debug", "start put item "+items.size());
		bundle.putSerializable("items", (Serializable) items);
		other.setArguments(bundle);
		return other;
	}


	/**
	 * After creation this is the list restored from the arguments, not necessarily the one passed
	 * to newInstance.
	 */
	public List<BoardItem> getItems() {
		return items;
	}
	/**
	 * Only swaps the field; the adapter keeps the list it was built with, while getCount reads
	 * this field.
	 */
	public void setItems(List<BoardItem> items){
		this.items = items;
	}

	private void initView(View view){
		drag = (DynamicGridView)view.findViewById(R.id.grid);
		// The adapter shares this fragment's items list and uses IndexActivity.COLUMN_COUNT
		// columns.
		adapter = new DynamicAdapter(mContext, items, IndexActivity.COLUMN_COUNT);
		drag.setAdapter(adapter);
		drag.setOnDragListener(new DynamicGridView.OnDragListener() {
			
			@Override
			public void onDragStarted(int position) {
				
			}
			
			@Override
			public void onDragPositionsChanged(int oldPosition, int newPosition) {
				
			}
		});
		drag.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press so no item click follows.
				drag.startEditMode(position);
				Log.v(TAG, "start drag");
				return true;
			}
		});
		drag.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Edit mode ends before opening the article list, whose id is the tapped adapter
				// item's id as a string.
				drag.stopEditMode();

				Intent intent = new Intent(getActivity(),ArticleListActivity.class).
						putExtra("id", String.valueOf(((BoardItem)parent.getAdapter().getItem(position)).getId()));
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in, R.anim.out);
			}
		});
		
		// Requires an IndexActivity host with an R.id.search ImageView; otherwise the cast or
		// lookup fails on drop.
		drag.setOnDropListener(new DynamicGridView.OnDropListener() {
			
			@Override
			public void onActionDrop() {
				// Mark the new order as unsaved and show the confirm icon
				((IndexActivity)mContext).tosave = true;
				((ImageView)getActivity().findViewById(R.id.search)).setImageResource(R.drawable.ok);
				((ImageView)getActivity().findViewById(R.id.search)).setTag(1);
			}
		});
	}
	
	private class DynamicAdapter extends BaseDynamicGridAdapter{

		public DynamicAdapter(Context context, List<BoardItem> items, int columnCount) {
			super(context, items, columnCount);
		}

		@Override
		public int getCount() {
			// Counts the enclosing fragment's items field rather than asking the base class, and
			// returns 0 when that field is null.
			return items != null ? items.size():0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final float height = parent.getHeight() - DesityUtils.dip2px(getActivity(), 10*5);
			BoardItem item = (BoardItem)getItem(position);
			ViewHolder holder;
			if(convertView == null){
				// Inflated without a parent, so row height is applied explicitly on every bind,
				// including reused views.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView)convertView.findViewById(R.id.icon);
				holder.text = (TextView)convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)height/IndexActivity.OTHER_ROW_COUNT));

			ImageLoader.getInstance().displayImage(item.getImgUrl(), holder.image,AppApplication.option_small_round);
			holder.text.setText(item.getName());
			return convertView;
		}
		
		private class ViewHolder{
			private ImageView image;
			private TextView text;
		}
	}

	@Override
	public List<Object> getSortItem() {
		// Returns null before initView runs, and afterwards the adapter's own item list.
		return adapter == null ? null:adapter.getItems();
	}
	@Override
	public void startAnim() {
		// Needs drag, which initView assigns.
		drag.startLayoutAnimation();
	}
	@Override
	public void stopAnim() {
		// Ends edit mode only; it does not cancel the layout animation.
		drag.stopEditMode();
	}
}
