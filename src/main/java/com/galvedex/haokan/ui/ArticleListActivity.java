/*
 * Shows one topic's articles as ViewPager pages, each page a ListView holding a group of one or
 * two articles. Replies to HttpRequest.getArticleList go to RequestCallback. It appends the
 * articles to total, regroups all of total with group(), caches the groups under news- plus the
 * topic id for loadcache() to show offline, and stores the last article's news id in nid as the
 * cursor for the next request. Swiping to the second-to-last page loads more with isadd true. The
 * refresh button sets isadd false, so the next reply replaces total and jumps back to page 0.
 */
package com.galvedex.haokan.ui;

import android.content.Context;
import android.content.Intent;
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

import com.galvedex.haokan.R;
import com.galvedex.haokan.adapter.ArticleListAdapter;
import com.galvedex.haokan.httpclient.HttpRequest;
import com.galvedex.haokan.httpclient.HttpRequestCallback;
import com.galvedex.haokan.util.ACache;
import com.galvedex.haokan.util.Utils;
import com.galvedex.haokan.vo.Article;
import com.galvedex.haokan.vo.ArticleVariable;
import com.galvedex.haokan.vo.BaseVariable;
import com.galvedex.haokan.vo.BaseVo;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArticleListActivity extends BaseActivity {

	private Context mContext;
	private String topicId; // 该话题的ID
	private List<Article> total = new ArrayList<Article>();// 拼装所有文章的集合
	/**
	 * Reset to "0" on refresh and whenever a reply carries no variables.
	 */
	private String nid = "0";// 数据库文章ID
	private String length = "20";//默认拉取的文章数
	/**
	 * Highest page index that has already triggered load-more; -1 means none yet, and it goes back
	 * to -1 when a refresh replaces the list.
	 */
	private int last = -1;
	/**
	 * True appends the next reply to total and false replaces it; only the refresh button sets it
	 * false, and every reply sets it back to true.
	 */
	private boolean isadd = true;
	/**
	 * Cache key, equal to the ACache name used for this topic.
	 */
	private String key = null;
	private ViewPagerAdapter pagerAdapter;
	private ViewPager pager;
	private ShimmerTextView tip;//加载提示
	private Shimmer shimmer;//提示文字闪烁动画
	private RelativeLayout topBar;
	private ImageButton btnBack;
	private View refresh;
	private View search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext must be set before initView, which builds listeners and adapters with it.
		mContext = this;
		setContentView(R.layout.activity_articlelist);
		initView();
	}
	
	private void initView(){
    	topicId=getIntent().getStringExtra("id");
    	key = "news-"+topicId;
    	topBar = (RelativeLayout)findViewById(R.id.top_bar);
    	tip = (ShimmerTextView) findViewById(R.id.tip);
    	refresh = findViewById(R.id.refresh);
    	refresh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				isadd = false;
				refresh();
			}});
    	
    	search = findViewById(R.id.search);
    	search.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mContext,SearchActivity.class));
			}});
    	shimmer = new Shimmer();
    	pager = (ViewPager)findViewById(R.id.pager);
    	btnBack = (ImageButton)findViewById(R.id.btn_back);
    	btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(0, R.anim.roll_down);
			}});
    	pagerAdapter = new ViewPagerAdapter();
    	// Two pages on each side of the current one stay instantiated, so the page tagged last can
    	// still be attached when a reply arrives.
    	pager.setOffscreenPageLimit(2);
    	pager.setAdapter(pagerAdapter);
    	pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageSelected(int arg0) {
				// Example with 5 pages: selecting page 3 while last is -1 loads more and sets last
				// to 4; selecting page 3 again does nothing, since 3 is not above 4.
				if(pagerAdapter.getCount() > 1 &&
						arg0 == pagerAdapter.getCount() - 2 && arg0 > last){
					refresh();
					last = pagerAdapter.getCount() - 1;
				}
				// A single page has no second-to-last page, so landing on page 0 loads more
				// instead.
				if(pagerAdapter.getCount() == 1 && arg0 == pagerAdapter.getCount() - 1){
					last = pagerAdapter.getCount() - 1;
					refresh();
				}
			}});
    	// Offline shows the cached groups; online asks for the first batch starting from nid "0".
    	if(!Utils.checkNet(this)){
    		loadcache();
    	}else{
    		//获取新闻列表API接口
    		HttpRequest.getArticleList(mContext, "加载数据......", topicId, nid, length, "0",new RequestCallback());
    	}
    }
	
	private void loadcache(){
		ACache aCache = ACache.get(mContext, "news-"+topicId);
		// Holds the grouping onSuccess last stored; it is null when nothing is cached, which
		// leaves the pager empty.
		List<List<Article>> cache = (List<List<Article>>) aCache.getAsObject(key);
		pagerAdapter.setLists(cache);
		tip.setVisibility(View.GONE);
		if(cache == null || cache.size() == 0){
			tip.setVisibility(View.VISIBLE);
			tip.setText(" 暂无数据 ");
		}
		pagerAdapter.notifyDataSetChanged();
	}
	
	private void refresh(){
		// Load-more continues after the stored nid, while a refresh starts again from "0".
		nid = isadd ? nid : "0";
		HttpRequest.getArticleList(mContext, "加载中", topicId, nid, length, "1", new RequestCallback());
	}
	
	/**
	 * 将list按每两个一组拆分成多个list
	 * @param list
	 * @return
	 */
	public static List<List<Article>> subListTo2(List<Article> list) {
		List<List<Article>> resultList = new ArrayList<List<Article>> ();
		// For 5 items length is 3, giving [0,1], [2,3], [4]; for 4 items the third pass finds no
		// index in range, and its empty sublist is dropped.
		int length = list.size () / 2 + 1;
		for (int i = 0; i < length; i ++) {
			List<Article> subList = new ArrayList<Article> ();
			if(i*2 <= list.size() -1){
				subList.add(list.get(i*2));
			}
			if(i*2 + 1 <= list.size() -1){
				subList.add(list.get(i*2 + 1));
			}
			if(subList.size() == 0){}else{
				  resultList.add (subList);
			}
		}

		return resultList;
	}
	
	/**
	 * Counts the articles whose isVertical() is false; when that count is odd, the last of them is
	 * moved to the end. The list is changed in place, which for group(total) means total itself.
	 */
	private static List<Article> sort(List<Article> list){
		int count = 0;
		Article last = null;
		for(Article temp : list){
			if(!temp.isVertical()){
				count++;
				last = temp;
			}
		}
		if(count % 2 != 0){
			list.remove(last);
			list.add(last);
		}
		return list;
	}
	
	
	/**
	 * Walks the sorted list in order. Each article not yet taken starts a group, and if its
	 * height/width ratio is below 1.2 it is paired with the first later untaken article whose
	 * ratio is also below 1.2. For example, ratios 0.5, 1.5 and 0.75 give the groups [first,
	 * third] and [second]. templist records the articles already taken, matched by equals.
	 */
	private static List<List<Article>> group(List<Article> list){
		Log.v("debug", "共有 " + list.size() + " 个");
		list = sort(list);
		List<List<Article>> result = new ArrayList<List<Article>>();
		List<Article> templist = new ArrayList<Article>();
		for(int i=0; i<list.size(); i++){
			List<Article> toadd = new ArrayList<Article>();
			Article temp = list.get(i);
			if(!templist.contains(temp)){
				templist.add(temp);
				toadd.add(temp);
				float rate = Float.valueOf(temp.getHeight())/Float.valueOf(temp.getWidth());
				//横图需要再配一张横图
			    if(rate < 1.2f){
			    	//找从第i个以后的横图
			    	for(int j = i+1; j<list.size(); j++){
			    		Article toselect = list.get(j);
			    		if(!templist.contains(toselect)){
			    			float srate = Float.valueOf(toselect.getHeight())/Float.valueOf(toselect.getWidth());
			    			if(srate < 1.2f){
			    				templist.add(toselect);
			    				toadd.add(toselect);
			    				break;
			    			}
			    		}
			    	}
			    }
			    // A group has one article when its ratio is 1.2 or more, or when no later partner
			    // is left.
			    result.add(toadd);
			}
		}
		// This total is used only for the debug log.
		int count = 0;
		for(List<Article> temp : result){
			count += temp.size();
		}
		Log.v("debug", "共有 " + result.size() + "组 " + count + " 个");
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Closes with the same roll-down exit as the back button.
			finish();
			overridePendingTransition(0, R.anim.roll_down);
			break;
		default :
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	private class RequestCallback implements HttpRequestCallback<BaseVo<BaseVariable>>{

		@Override
		public void onSuccess(BaseVo<BaseVariable> basevo) {
			//刷新时清空已加载的文章, 从头计算加载更多的页
			if(!isadd){
				total.clear();
				last = -1;
			}
			List<List<Article>> tempArticleList = null;
			if(basevo.getVariables() != null){
				List<Article> articleList = ((ArticleVariable)basevo.getVariables()).getList();
				total.addAll(articleList);
				// The whole accumulated list is regrouped on every reply, so earlier pages can
				// change when new articles arrive.
				tempArticleList = group(total);
				//存入当前排列组合
				ACache aCache = ACache.get(mContext, "news-"+topicId);
				aCache.put("news-"+topicId, (Serializable) tempArticleList);
				//记录最后一条数据的ID
				if(articleList != null && articleList.size() > 0 ){
					nid = articleList.get(articleList.size()-1).getNewsid();
				}
			} else {
				// A reply without variables resets the cursor and, because tempArticleList stays
				// null, empties the pager.
				nid = "0";
			}
			pagerAdapter.setLists(tempArticleList);
			tip.setVisibility(View.GONE);
			if(tempArticleList == null || tempArticleList.size() == 0){
				tip.setVisibility(View.VISIBLE);
				tip.setText(" 暂无数据 ");
			}
			//重新填充最后一页
			if(last != -1 && tempArticleList != null && last < tempArticleList.size() && pager.findViewWithTag(last) != null){
				ListView listView = (ListView)pager.findViewWithTag(last);
				ArticleListAdapter topicsListDetailAdapter = new ArticleListAdapter(mContext);
				topicsListDetailAdapter.setArticleList(tempArticleList.get(last));
				listView.setAdapter(topicsListDetailAdapter);
				Log.v("debug", listView.toString());
			}
	    	pagerAdapter.notifyDataSetChanged();
	    	//刷新后回到第一页
	    	if(!isadd){
	    		pager.setCurrentItem(0);
	    	}
	    	//重置add标志
	    	isadd = true;
		}

		@Override
		public void onFailure(String message) {
			// A failure keeps total, nid and the pages as they were; the tip is shown only when
			// nothing has been loaded.
			Log.v("debug", message);
			//刷新失败时下次仍为加载更多
			isadd = true;
			if(total == null || total.size() == 0){
				tip.setVisibility(View.VISIBLE);
				tip.setText(" 暂无数据 ");
			}
		}
		
	}
	
	/**
	 * Pages map one-to-one to the groups in lists. Each page is a ListView tagged with its index,
	 * so onSuccess can find it with findViewWithTag.
	 */
	private class ViewPagerAdapter extends PagerAdapter{
		
		private List<List<Article>> lists;
		
		public void setLists(List<List<Article>> lists){
			this.lists = lists;
		}

		@Override
		public int getCount() {
			// A null list means no pages, so instantiateItem is never asked for an index while
			// lists is null.
			return lists == null ? 0 : lists.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1 ;
		}
		
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object){
			Log.v("viewpager", "destroy");
			container.removeView((View)object);
		}
		
		@Override
		public void notifyDataSetChanged(){
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page is built again from the new lists on notifyDataSetChanged().
			return POSITION_NONE;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position){
			Log.v("viewpager", "create " + position);
			Log.v("pager", position + " position " + lists.get(position).size());
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.viewpager_listview_item,null);
			ListView listView = (ListView)convertView.findViewById(R.id.viewpager_listview);
			ArticleListAdapter topicsListDetailAdapter = new ArticleListAdapter(mContext);
			topicsListDetailAdapter.setArticleList(lists.get(position));
			listView.setAdapter(topicsListDetailAdapter);
			listView.setTag(position);//设置TAG,用于获取总list中position对应的article
			container.addView(convertView);
			return convertView;
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Started on every resume, even when the tip is hidden; onStop cancels it.
		shimmer.start(tip);
	}
	
	@Override
	public void onStop(){
		super.onStop();
		shimmer.cancel();
	}
}
