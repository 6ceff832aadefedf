/*
 * Shows the user's favourite articles as ViewPager pages, each holding a ListView.
 * HttpRequest.getFav2 delivers articles one server page at a time. Each batch is appended to
 * singleList, split by subListTo2 into one single-article page followed by pairs, and appended to
 * favLists, which the adapter reads. Selecting the last page requests the next batch, and delete
 * rebuilds every page from singleList. The empty-state container is shown when nothing is left.
 */
package com.galvedex.haokan.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.haokan.R;
import com.galvedex.haokan.adapter.FavListAdapter;
import com.galvedex.haokan.httpclient.HttpRequest;
import com.galvedex.haokan.httpclient.HttpRequestCallback;
import com.galvedex.haokan.vo.Article;
import com.galvedex.haokan.vo.ArticleVariable;
import com.galvedex.haokan.vo.BaseVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class FavListActivity extends BaseActivity {
	/**
	 * Points at the live activity so it can be reached statically; onDestroy clears it only while
	 * it still refers to that same object.
	 */
	public static FavListActivity instance = null;
	@ViewInject(R.id.top_bar)
	private RelativeLayout topBar ;//顶部布局
	@ViewInject(R.id.btn_back)
	private ImageButton btnBack;//返回按钮
	@ViewInject(R.id.container)
	private View container;//无收藏时显示的布局
	@ViewInject(R.id.favpager)
	private ViewPager pager;//收藏二级ViewPager
	@ViewInject(R.id.tip)
	private TextView tip;//提示文字
	private Context mContext;//上下文
	private ViewPagerAdapter pagerAdapter;//表示二级ViewPager适配器
	/**
	 * The next server page to request; it goes up after every successful response, even one that
	 * brings no articles.
	 */
	private int page = 1;
	private List<List<Article>> favLists = new ArrayList<List<Article>>();//收藏文章双列集合的集合
	private List<Article> singleList = new ArrayList<Article>();//收藏文章的集合
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favlist);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		mContext = this;
		instance = this;
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FavListActivity.this.finish();
				FavListActivity.this.overridePendingTransition(0,
						R.anim.roll_down);
			}
		});
		HttpRequest.getFav2(this, "", page, new RequestCallback());//请求收藏列表
		pagerAdapter = new ViewPagerAdapter(mContext);
		pager.setAdapter(pagerAdapter);
		// Keeps up to three pages on each side of the current one alive.
		pager.setOffscreenPageLimit(3);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With 3 pages, selecting position 2 requests the next server page.
				if(position == pagerAdapter.getCount()-1){
					refresh();//向后台加载收藏的文章列表
				}
			}
			@Override public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	public void delete(Article news){
		// delete(null) empties everything; otherwise the first article equal to news is removed.
		// Either way, all pages are rebuilt from scratch.
		favLists.clear();
		if(news!=null){
			singleList.remove(news);
		}else{
			singleList.clear();
		}
		// The pages are views of a copy, so later additions to singleList leave them valid.
		favLists.addAll(subListTo2(new ArrayList<Article>(singleList)));
		pagerAdapter.setLists(favLists);
		if (favLists.size()==0) {
			show();
		}
		// Because getItemPosition returns POSITION_NONE, every page is recreated, so the shifted
		// pairs show correctly.
		pagerAdapter.notifyDataSetChanged();
	}
	
	private void refresh() {
		HttpRequest.getFav2(this, "加载中", page, new RequestCallback());
	}


	private class RequestCallback implements HttpRequestCallback<BaseVo> {
		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(BaseVo basevo) {
			page++;
			if (basevo.getVariables()!=null) {
				ArticleVariable newArticleVariable = (ArticleVariable) basevo.getVariables();
				if(newArticleVariable!=null){
					List<Article> listTemp = newArticleVariable.getList();
					// singleList keeps the flat order for delete, while this batch is split on its
					// own, so each batch begins with a single-article page.
					singleList.addAll(listTemp);
					List<List<Article>> tempArticleList = subListTo2(listTemp);
					favLists.addAll(tempArticleList);
				}
			}
			pagerAdapter.setLists(favLists);
			// Hidden first, then shown again only when no article has been loaded.
			container.setVisibility(View.GONE);
			if(singleList==null || singleList.size()==0){
				container.setVisibility(View.VISIBLE);
			}
			pagerAdapter.notifyDataSetChanged();
		}
		@Override
		public void onFailure(String message) {
		}
	}
	
	/**
	 * Puts the first article alone and pairs the rest, keeping order. For 4 articles a0..a3 the
	 * result is [[a0],[a1,a2],[a3]]; for 1 it is [[a0]]; for null or empty it is empty.
	 */
	public static List<List<Article>> subListTo2(List<Article> list) {
		List<List<Article>> resultList = new ArrayList<List<Article>>();
		if (list != null && list.size() != 0) {
			if (list.size() == 1) {
				resultList.add(list);
			} else {
				resultList.add(list.subList(0, 1));
			}
			final int temp;
			// temp is the number of pages after the first, (n-1)/2 rounded up; for n=4 it is 2.
			if ((list.size() - 1) % 2 == 0) {
				temp = (list.size() - 1) / 2;
			} else {
				temp = (list.size() - 1) / 2 + 1;
			}
			for (int i = 0; i < temp; i++) {
				List<Article> subList = new ArrayList<Article>();
				// Only the last page with an odd remainder holds one article; the pages are
				// subList views backed by list.
				if (i == temp - 1 && (list.size() - 1) % 2 == 1) {
					subList = list.subList(i * 2 + 1, i * 2 + 2);
				} else {
					subList = list.subList(i * 2 + 1, i * 2 + 3);
				}
				resultList.add(subList);
			}
		}
		return resultList;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, R.anim.roll_down);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 表示二级viewPager适配器
	 *
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		/**
		 * Holds the same list object as favLists, not a copy.
		 */
		private List<List<Article>> lists;//表示收藏双列数据集
		private Context mContext;//上下文
		private LayoutInflater inflater;
		private FavListAdapter favListAdapter;//收藏列表适配器
		private boolean flag = false;
		
		public ViewPagerAdapter(Context mContext) {
			this.mContext = mContext;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * 设置收藏数据
		 * @param lists
		 */
		public void setLists(List<List<Article>> lists) {
			this.lists = lists;
			if(lists==null || lists.size()==0){
				FavListActivity.this.pager.removeAllViews();
			}
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		
		@Override
		public int getItemPosition(Object object) {
			int count = getCount();
			// Returning POSITION_NONE makes the pager destroy and recreate every page on
			// notifyDataSetChanged. Once the list is empty, the default result is used.
			return count > 0 ? POSITION_NONE : super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return lists == null ? 0 : lists.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.v("position", "not null?");
			View view = inflater.inflate(R.layout.viewpager_listview_item, null);
			ListView listView = (ListView) view.findViewById(R.id.viewpager_listview);
			// Only page 0, the single-article page, passes true to FavListAdapter.
			if(position==0){
				flag = true;
			}else{
				flag = false;
			}
			favListAdapter = new FavListAdapter(mContext,flag);
			// Reads the outer favLists, which setLists makes the same object as lists.
			favListAdapter.setFavList(FavListActivity.this.favLists.get(position));
			listView.setAdapter(favListAdapter);
			container.addView(view, 0);
			return view;
		}
	}

	public void show() {
		container.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

}
