/*
 * Shows a banner image above a draggable grid of board items, built from an item list and an ad
 * list that are passed through the fragment arguments. newInstance stores both lists in the
 * bundle, and onCreateView reads them back. initView then wires the banner click, the grid adapter
 * and the grid's click, long-press and drop listeners. A long press starts drag edit mode, and a
 * drop sets the hosting IndexActivity's tosave flag and changes its search icon. getSortItem hands
 * back the adapter's list, and startAnim/stopAnim drive the grid's layout animation and edit mode.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvedex.haokan.AppApplication;
import com.galvedex.haokan.R;
import com.galvedex.haokan.ui.ArticleListActivity;
import com.galvedex.haokan.ui.IndexActivity;
import com.galvedex.haokan.ui.NewsDetailActivity;
import com.galvedex.haokan.util.DesityUtils;
import com.galvedex.haokan.vo.Ad;
import com.galvedex.haokan.vo.BoardItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;
import org.askerov.dynamicgrid.DynamicGridView;

public class TopicFirstFragment extends Fragment implements IGetFragmentItem,StartAnim{
	private final static String TAG = "topic first fragment";
	private DynamicGridView drag;
	private DynamicAdapter adapter;
	private List<BoardItem> items = new ArrayList<BoardItem>();
	private List<Ad> ad = new ArrayList<Ad>();
	private Context mContext;
	private ImageView home;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			// Requires arguments set by newInstance, since getArguments() is dereferenced
			// directly. The list that initialises the field is replaced here, so a setItems call
			// made before this point has no effect.
			this.items=(List<BoardItem>)getArguments().getSerializable("items");
			this.ad = (List<Ad>)getArguments().getSerializable("ad");
			View view = inflater.inflate(R.layout.grid_topic_first, container,false);
			initView(view);
			return view;
	}
	
	/**
	 * Both lists are cast to Serializable for the bundle, so a list type that does not implement
	 * it throws ClassCastException here.
	 */
	public static TopicFirstFragment newInstance(List<BoardItem> items,List<Ad> ad){
		TopicFirstFragment first = new TopicFirstFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("items", (Serializable) items);
		bundle.putSerializable("ad", (Serializable) ad);
		first.setArguments(bundle);
		return first;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext must be set before onCreateView, because the adapter and the drop listener use
		// it. The drop listener casts it to IndexActivity.
		this.mContext = getActivity();
	}
	/**
	 * Only swaps the field: once initView has built the adapter, the grid keeps the list the
	 * adapter was given.
	 */
	public void setItems(List<BoardItem> items){
		this.items = items;
	}


	private void initView(View view){
		drag = (DynamicGridView)view.findViewById(R.id.grid);
		home = (ImageView)view.findViewById(R.id.home);
		// Only the first entry of the ad list feeds the banner; a null or empty list leaves ad
		// null.
		Ad ad =null;
		if(this.ad != null && this.ad.size() > 0)
			ad = this.ad.get(0);
		ImageLoader.getInstance().displayImage(ad != null ? ad.getImgurl():"", home, AppApplication.option_small_round);
		// A final copy is needed so the anonymous click listener can capture the chosen entry.
		final Ad temp = ad;
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent;
				// Type "2" opens NewsDetailActivity with the entry's url, id and title. Any other
				// type, and the case with no entry at all, opens ArticleListActivity with id
				// "100".
				if(temp != null && "2".equals(temp.getType())){
				 intent = new Intent(getActivity(),NewsDetailActivity.class);
				
				intent.putExtra("url", temp.getUrl());
				intent.putExtra("id", temp.getId());
				intent.putExtra("title", temp.getNewsTitle());
				}else{
					intent = new Intent(getActivity(),ArticleListActivity.class);
					intent.putExtra("id", "100");
				}
				
				startActivity(intent);
				// Called right after startActivity so the custom in/out animations replace the
				// default transition.
				getActivity().overridePendingTransition(R.anim.in, R.anim.out);
			}
		});
		// Size the banner once the layout height is known
		home.post(new Runnable() {
			
			@Override
			public void run() {
				// Height is a quarter of the root view after removing dip2px(75); for example, a
				// root of 1000 px with dip2px returning 150 gives (1000-150)/4 = 212 after integer
				// division.
				LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, (view.getHeight() - DesityUtils.dip2px(getActivity(),5* 15))/4);
				para.bottomMargin = DesityUtils.dip2px(getActivity(),15);
				para.leftMargin = DesityUtils.dip2px(getActivity(),5);
				para.rightMargin = DesityUtils.dip2px(getActivity(),5);
				
				para.setMargins(DesityUtils.dip2px(getActivity(),5), 0, DesityUtils.dip2px(getActivity(),5), DesityUtils.dip2px(getActivity(),15));
				home.setLayoutParams(para);
			}
		});
		
		// The adapter receives the same list object as the items field, and
		// IndexActivity.COLUMN_COUNT sets its columns.
		adapter = new DynamicAdapter(mContext, items, IndexActivity.COLUMN_COUNT);
		drag.setAdapter(adapter);
		drag.setOnDragListener(new DynamicGridView.OnDragListener() {
			
			@Override
			public void onDragStarted(int position) {
				
			}
			
			@Override
			public void onDragPositionsChanged(int oldPosition, int newPosition) {
				Log.v("scroll", oldPosition+" "+newPosition);
			}
		});
		drag.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so the click listener does not also fire
				// and navigate away.
				drag.startEditMode(position);
				Log.v("topic first fragment", "start drag");
				return true;
			}
		});
		drag.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.v("debug", "item click");
				// Edit mode is left before navigating, so the grid is not still in drag mode when
				// the user returns.
				drag.stopEditMode();
				// The article list id comes from the adapter's item at the tapped position, so it
				// follows any reordering done by dragging.
				Intent intent = new Intent(getActivity(),ArticleListActivity.class).
						putExtra("id", String.valueOf(((BoardItem)parent.getAdapter().getItem(position)).getId()));
				
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in, R.anim.out);
			}
		});
		
		// Casts mContext to IndexActivity and looks up R.id.search in the activity, so a host
		// lacking either fails on the first drop.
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
	
	/**
	 * Sizes each cell from the grid's current height so that IndexActivity.FIRST_ROW_COUNT rows
	 * fill it.
	 */
	private class DynamicAdapter extends BaseDynamicGridAdapter{

		public DynamicAdapter(Context context, List<BoardItem> items, int columnCount) {
			super(context, items, columnCount);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final float height = parent.getHeight() - DesityUtils.dip2px(getActivity(), 8*5);
			BoardItem item = (BoardItem)getItem(position);
			ViewHolder holder;
			if(convertView == null){
				// Inflated without a parent, so layout params are set explicitly below on every
				// bind, including for recycled views.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView)convertView.findViewById(R.id.icon);
				holder.text = (TextView)convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)height/IndexActivity.FIRST_ROW_COUNT));
			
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
		// Returns null until initView has built the adapter, and afterwards the adapter's own item
		// list.
		return adapter == null ? null : adapter.getItems();
	}

	@Override
	public void startAnim() {
		// drag is assigned only in initView, so this needs the view to have been created.
		drag.startLayoutAnimation();
	}

	@Override
	public void stopAnim() {
		// Only leaves edit mode; a running layout animation is not cancelled.
		drag.stopEditMode();
		
	}
}
