/*
 * Runs a keyword search screen: pressing the IME search key or the search button sends the typed
 * text to the server, and the reply fills two lists held in activity fields. Those fields, boards
 * and articles, are read by a horizontal category adapter and a news pager adapter, so each
 * successful search replaces both lists and then notifies both adapters. processVisible shows or
 * hides the two containers according to whether each list has entries. Each news page wires its
 * own buttons to like, dislike, collect, share or open the article, and each category cell toggles
 * a subscription through saveTopic.
 */
package com.galvedex.haokan.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.galvedex.haokan.AppApplication;
import com.galvedex.haokan.R;
import com.galvedex.haokan.httpclient.HttpRequest;
import com.galvedex.haokan.httpclient.HttpRequestCallback;
import com.galvedex.haokan.util.DesityUtils;
import com.galvedex.haokan.util.ToastUtil;
import com.galvedex.haokan.vo.Article;
import com.galvedex.haokan.vo.BaseVo;
import com.galvedex.haokan.vo.SearchResult;
import com.galvedex.haokan.vo.SearchVariable;
import com.galvedex.haokan.vo.SubItem;
import com.galvedex.haokan.widget.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SearchActivity extends BaseActivity implements OnClickListener{

	private View back;
	private HorizontalListView category;
	private ViewPager news;
	private CategroyAdapter ca;
	private NewsAdapter na; 
	/**
	 * Formats publish times as month/day, so a time on the 5th of March shows as "03/05".
	 */
	private SimpleDateFormat format = new SimpleDateFormat("MM/dd", Locale.CHINA);
	private Context mContext;
	/**
	 * Shared by every news page; the show and hide animations are swapped into lal before each
	 * use.
	 */
	private Animation animationShow,animationHide;
	/**
	 * One controller reused for every share mask; its animation is reset on each long click and
	 * each mask tap.
	 */
	private LayoutAnimationController lal;
	private EditText content;
	private View search;
	private View newsContainer;
	private View categoryContainer;
	/**
	 * Replaced wholesale on each successful search; boards and articles are taken from it and are
	 * the only data the adapters read.
	 */
	private SearchResult result;
	private List<SubItem> boards;
	private List<Article> articles;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		animationShow = AnimationUtils.loadAnimation(mContext, R.anim.alpha_rorate_show_share);
		animationHide = AnimationUtils.loadAnimation(mContext, R.anim.alpha_rorate_hide_share);
		lal = new LayoutAnimationController(animationShow);
    	// A zero delay makes all children of the mask animate together instead of one after
    	// another.
    	lal.setDelay(0);
		
		setContentView(R.layout.activity_search);
		initview();
	}
	
	/**
	 * Must run after setContentView, since every findViewById here depends on the inflated
	 * activity_search layout.
	 */
	private void initview(){
		back = findViewById(R.id.back);
		category = (HorizontalListView) findViewById(R.id.category);
		news = (ViewPager) findViewById(R.id.news);
		search = findViewById(R.id.search);
		newsContainer = findViewById(R.id.news_container);
		categoryContainer = findViewById(R.id.category_container);
		content = (EditText) findViewById(R.id.content);
		search.setOnClickListener(this);
		
		ca = new CategroyAdapter();
		na = new NewsAdapter();
		
		back.setOnClickListener(this);
		category.setAdapter(ca);
		news.setAdapter(na);
		
		// Before any search both lists are still null, so this call hides both containers.
		processVisible(true);
		
		// A negative page margin makes neighbouring pages overlap, so the edges of the previous
		// and next articles show beside the current one.
		news.setPageMargin(DesityUtils.dip2px(this, -30f));
		category.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Position indexes boards directly, which holds because the category adapter
				// counts and reads from that same list.
				startActivity(new Intent(mContext, ArticleListActivity.class).putExtra("id", boards.get(position).getId()));	
			}
		});
		
		content.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the search action is consumed; other editor actions return false so the
				// default handling still applies.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					handled = true;
				}
				return handled;
			}
		});
		
		news.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Finds the page by the Integer position tag set at the end of instantiateItem,
				// then hides its share mask so a mask opened on another page does not stay up when
				// returning.
				news.findViewWithTag(position).findViewById(R.id.share_mask).setVisibility(View.GONE);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	private void search(){
		String searchContent = content.getText().toString();
		// Empty input sends no request and leaves the current results on screen.
		if(searchContent != null && !searchContent.equals("")){
			HttpRequest.search(this, "搜索中...", searchContent, new HttpRequestCallback<BaseVo>() {
				@Override
				public void onSuccess(BaseVo basevo) {
					// The reply variables are cast to SearchVariable, so this callback relies on
					// the search request returning that type.
					result = ((SearchVariable)basevo.getVariables()).getResult();
					boards = result.getColumns();
					articles = result.getNews();
					Log.v("data", boards.size() + " " + articles.size());
					// Visibility is updated before the adapters are notified, so a list with no
					// entries leaves its container hidden.
					processVisible(true);
					ca.notifyDataSetChanged();
					na.notifyDataSetChanged();
				}	
				@Override
				public void onFailure(String cause) {
					processVisible(false);
				}
			});
		}
	}
	
	/**
	 * False hides both containers outright; true shows each container only when its list is
	 * non-null and non-empty.
	 */
	private void processVisible(boolean flag){
		if(!flag){
			newsContainer.setVisibility(View.GONE);
			categoryContainer.setVisibility(View.GONE);
		}else{
			newsContainer.setVisibility(articles==null||articles.size()==0?View.GONE:View.VISIBLE);
			categoryContainer.setVisibility(boards==null||boards.size()==0?View.GONE:View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			search();
			break;
		}
	}
	
	// 分类的adapter
	private class CategroyAdapter extends BaseAdapter {
		class ViewHolder{
			ImageView iv;
			TextView tv;
			CheckBox checkBox;
		}
		@Override
		public int getCount() {
			// A null list counts as empty, which covers the state before the first search.
			return boards == null ? 0 : boards.size();
		}
		@Override
		public SubItem getItem(int position) {
			return boards.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final SubItem item = getItem(position);
			// Captured as a String now because the checkbox listener below sends it later, after
			// the cell may have been rebound.
			final String id = String.valueOf(item.getId());
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.horizonlistview_item, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.cat_icon);
				holder.tv = (TextView) convertView.findViewById(R.id.cat_name);
				holder.checkBox = (CheckBox)convertView.findViewById(R.id.addbtn);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// The holder keeps the three child views so a recycled cell is rebound without
			// repeated lookups.
			ImageLoader.getInstance().displayImage(item.getImgUrl(), holder.iv, AppApplication.options_small);
			holder.tv.setText(item.getName());
			// Half the parent width times 0.9; the later assignment below replaces this value
			// before the view is returned.
			convertView.setLayoutParams(new ViewGroup.LayoutParams((int) (parent.getWidth() / 2 * 0.9),
					DesityUtils.dip2px(mContext, 100f)));
			// 显示已订阅 或者 未订阅
			if (1 == item.getStatus()) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			// 添加订阅
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "addTopic");
					// Status 0 sends operation "1" and any other status sends "2"; the local
					// status then flips between 0 and 1 without waiting for the reply, so the next
					// tap sends the opposite operation.
					saveTopic(id, item.getStatus() == 0 ? "1" : "2");
					item.setStatus(item.getStatus() == 0 ? 1 : 0);
				}
			});

			// This value is the one in effect: with a 900 px parent each cell is 900 / 3 * 0.9 =
			// 270 px wide and 100 dp tall.
			convertView.setLayoutParams(new ViewGroup.LayoutParams((int) (parent
					.getWidth() / 3 * 0.9), DesityUtils.dip2px(mContext, 100f)));
			return convertView;
		}
	}
	
	/**
	 * Shows one article per page; pages are built from articles on demand and tagged with their
	 * position so onPageSelected can find them.
	 */
	private class NewsAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return articles == null ? 0 : articles.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The container size is read here and embedded in the image URL, so the server is
			// asked for an image scaled to the page.
			int width = container.getWidth();
			int height = container.getHeight();
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.news_item, null);
			final ImageView imageView = (ImageView) convertView.findViewById(R.id.cat_icon);
			final TextView tag = (TextView) convertView.findViewById(R.id.cat_name);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView pubtime = (TextView) convertView.findViewById(R.id.pubtime);
			final TextView source = (TextView) convertView.findViewById(R.id.source);
			ImageView shareImg = (ImageView) convertView.findViewById(R.id.share_img);
			ImageView collectImg = (ImageView) convertView.findViewById(R.id.collect_img);
			ImageView zanImg = (ImageView) convertView.findViewById(R.id.zan_img);
			ImageView unzanImg = (ImageView) convertView.findViewById(R.id.unzan_img);
			final ViewGroup mask = (ViewGroup) convertView.findViewById(R.id.share_mask);
			
			// The same Article object is shared with the like, dislike and collect listeners,
			// which update its fields after a successful request so a rebuilt page shows the new
			// state.
			final Article article = articles.get(position);
			
			// Store "1" marks a collected article; any other value keeps the layout's default
			// icon.
			if("1".equals(article.getStore())){
				collectImg.setImageResource(R.drawable.action_saved);
			}
			// Pracis "1" means liked and "2" disliked; any other value resets both icons to the
			// dark style.
			if("1".equals(article.getPracis())){
				zanImg.setImageResource(R.drawable.action_like_active);
			}else if("2".equals(article.getPracis())){
				unzanImg.setImageResource(R.drawable.action_dislike_active);
			}else{
				zanImg.setImageResource(R.drawable.action_like_dark);
				unzanImg.setImageResource(R.drawable.action_dislike_dark);
			}
			
			// Every new page starts with its share mask hidden; a long click reveals it.
			mask.setVisibility(View.GONE);
			
			String imgUrl = article.getImg();
			if(imgUrl != null){
				// For a URL such as pic/a.jpg at 600 by 800, the extension .jpg is cut off,
				// _600_800 appended and the extension restored, giving pic/a_600_800.jpg; the URL
				// must contain a dot for lastIndexOf to find the split.
				String imgExt = imgUrl.substring(imgUrl.lastIndexOf("."), imgUrl.length());
				imgUrl = imgUrl.substring(0, imgUrl.lastIndexOf("."));
				imgUrl += "_"+width+"_"+height;
				imgUrl += imgExt;
			}
			Log.v("rate", String.valueOf(imgUrl));
			ImageLoader.getInstance().displayImage(imgUrl, imageView, AppApplication.getOptions());
			
			if(article.getKeyword() == null || "".equals(article.getKeyword())){
				tag.setVisibility(View.GONE);
			}else{
				tag.setText(article.getKeyword());
			}
			
			title.setText(article.getTitle());
			String time = article.getPubtime();
			// Keeps the first ten digits as seconds, so "1420070400123" becomes 1420070400, which
			// is then multiplied by 1000 into milliseconds for Date.
			time = time.substring(0,10);
			pubtime.setText(format.format(new Date(Long.parseLong(time)*1000)));
			source.setText(article.getSource());
			
			// Returning true consumes the long press so the click listener below does not also
			// open the article.
			convertView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					MobclickAgent.onEvent(mContext, "mask");
					Log.v("debug", "on long click");
					// The show animation is put back into lal because a previous mask tap may have
					// left the hide animation in it.
					lal.setAnimation(animationShow);
					mask.setLayoutAnimation(lal);
					mask.setVisibility(View.VISIBLE);
					return true;
				}
			});
			
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "go NewsDetailActivity");
					Intent i = new Intent(mContext, NewsDetailActivity.class);
					i.putExtra("id", article.getNewsid());
					i.putExtra("url", article.getUrl());
					i.putExtra("title", article.getTitle());
					mContext.startActivity(i);
					((Activity)mContext).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				}
			});
			
			mask.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View view) {
					// The listener is set on the shared hide animation on each tap, so it hides
					// the mask that was last tapped once the fade ends.
					animationHide.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							view.setVisibility(View.GONE);
						}
					});
					// The layout animation only fades the children; the mask itself is hidden by
					// the listener above when the animation ends.
					lal.setAnimation(animationHide);
					((ViewGroup)view).setLayoutAnimation(lal);
					((ViewGroup)view).startLayoutAnimation();
				}
			});
			
			shareImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "Share");
					Intent i = new Intent(mContext, ShareActivity.class);
            		i.putExtra("title", article.getTitle());
            		i.putExtra("content", article.getSubsumary());
            		i.putExtra("contentUrl", article.getUrl());
            		mContext.startActivity(i);
				}
			});
			
			// Each icon is paired with its opposite so a successful like darkens the dislike icon
			// and the reverse.
			zanImg.setOnClickListener(new LikeOrDisLikeClickListener(zanImg,unzanImg,article,"1",position));
			unzanImg.setOnClickListener(new LikeOrDisLikeClickListener(unzanImg,zanImg,article, "2",position));
			collectImg.setOnClickListener(new CollectClickListener(collectImg, article));
			
			// Boxed as an Integer; findViewWithTag compares with equals, so onPageSelected finds
			// this page by position.
			convertView.setTag(position);
            container.addView(convertView);
			return convertView;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		@Override
		public int getItemPosition(Object object) {
			// A new search builds every page again from the new list.
			return POSITION_NONE;
		}
	}
	/**
	 * Sends a like or dislike for one article; iv is the tapped icon, closeiv the opposite one,
	 * and type is "1" for like or "2" for dislike.
	 */
	private class LikeOrDisLikeClickListener implements OnClickListener{
	        private ImageView iv;
	        private String type;
	        private Article article;
	        private int position;
	        public LikeOrDisLikeClickListener(ImageView iv, ImageView closeiv, final Article article, String type,final int position){
	                this.iv = iv;
	                this.article = article;
	                this.type = type;
	                this.position=position;
	                this.closeiv=closeiv;
	        }
	        private ImageView closeiv;
	        @Override
	        public void onClick(View v) {
         		MobclickAgent.onEvent(mContext, "collect");
	                // Loaded per click so each tap gets its own animation instance for the icon
	                // that changed.
	                final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_rorate_show_collect);
	                HttpRequest.likeOrDislike(mContext, "处理中...", article.getNewsid(), type, new HttpRequestCallback<BaseVo>() {
	                        
	                        @Override
	                        public void onSuccess(BaseVo basevo) {
	                                // A null message is treated as a failed request; only a
	                                // success value of "1" changes the icons and the article.
	                                if(basevo.getVariables().getMsg() == null) {
	                                        ToastUtil.showToastCenter(mContext, R.string.collect_failure);
	                                } else if ("1".equals(basevo.getVariables().getSuccess())) {
	                                        ToastUtil.showToastCenter(mContext, basevo.getVariables().getMsg());
	                                        // On success the tapped icon turns active, the other
	                                        // icon turns dark, and the article's pracis is set so
	                                        // a rebuilt page matches.
	                                        if("1".equals(type)){ 
	                                             iv.setImageResource(R.drawable.action_like_active); 
	                                             closeiv.setImageResource(R.drawable.action_dislike_dark);
	                                             article.setPracis("1");
	                                        }else{ 
	                                             iv.setImageResource(R.drawable.action_dislike_active); 
	                                             closeiv.setImageResource(R.drawable.action_like_dark);
	                                             article.setPracis("2");
	                                        }
	                                        iv.startAnimation(animation);
	                                } else {
	                                        if(TextUtils.isEmpty(basevo.getVariables().getMsg())) {
	                                                ToastUtil.showToastCenter(mContext, basevo.getVariables().getMsg());
	                                        } else {
	                                                ToastUtil.showToastCenter(mContext, basevo.getVariables().getMsg());
	                                        }
	                                }
	                        }
	                        
	                        @Override
	                        public void onFailure(String cause) {
	                                
	                        }
	                });
	                
	        }
	}

	/**
	 * Toggles an article's collected state on the server and mirrors it in the article and its
	 * icon once the server reports success.
	 */
	private class CollectClickListener implements OnClickListener{
		private Article article;
		private ImageView collectImg;

		private String collectFlag;
		public CollectClickListener(ImageView collectImg, final Article article){
			this.collectImg = collectImg;
			this.article = article;
		}

		@Override
		public void onClick(View v) {
         MobclickAgent.onEvent(mContext, "collect");
			
			// Store "0" asks the server to add the article with flag "1"; any other value asks to
			// remove it with flag "2".
			if("0".equals(article.getStore())){
				collectFlag = "1";
			}else{
				collectFlag = "2";
			}
			final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_rorate_show_collect);
			// The flag is decided before the request and store is only flipped after success, so a
			// failed request leaves the next tap sending the same flag.
			HttpRequest.collect(mContext, "", article.getNewsid(), collectFlag, new HttpRequestCallback<BaseVo>() {
				
				@Override
				public void onSuccess(BaseVo basevo) {
					if(basevo.getVariables().getMsg() == null) {
						ToastUtil.showToastCenter(mContext, R.string.collect_failure);
					} else if ("1".equals(basevo.getVariables().getSuccess())) {
						ToastUtil.showToastCenter(mContext, basevo.getVariables().getMsg());
						Log.e("", "---store---"+article.getStore());
						// Store is compared again here, so "0" becomes "1" with the saved icon and
						// any other value becomes "0" with the dark icon.
						if("0".equals(article.getStore())){
							article.setStore("1");
							collectImg.setImageResource(R.drawable.action_saved);
						}else{
							article.setStore("0");
							collectImg.setImageResource(R.drawable.action_save_dark);
						}
						collectImg.startAnimation(animation);
					} else {
						if(TextUtils.isEmpty(basevo.getVariables().getMsg())) {
							ToastUtil.showToastCenter(mContext, basevo.getVariables().getMsg());
						} else {
							ToastUtil.showToastCenter(mContext, basevo.getVariables().getMsg());
						}
					}
				}
				
				@Override
				public void onFailure(String cause) {
					
				}
			});
			
		}
	}
	
	
	/**
	 * Sends a subscription change for category cid with operation opr; the reply is not read, so
	 * the local status set by the caller stands either way.
	 */
	private void saveTopic(String cid, String opr) {
		HttpRequest.singleSave(this, "", cid, opr, new HttpRequestCallback<BaseVo>() {

			@Override
			public void onSuccess(BaseVo basevo) {

			}

			@Override
			public void onFailure(String cause) {

			}
		});

	}
}
