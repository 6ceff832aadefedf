/*
 * Shows the user's boards as swipeable pages in a ViewPager and handles the toolbar buttons,
 * press-back-twice-to-exit and the comment SDK account. onCreate sets up update and feedback
 * checks, then the Cyan comment SDK and its account, then the views, then loads boards from the
 * network or, when offline, from an ACache entry. processData splits the boards into a first page
 * of up to six and further pages of eight, each a fragment kept in fragmentList and served by the
 * inner adapter. When tosave is set, sort gathers board ids from every page in order and sends
 * them to the server; onStop also calls it. Login changes arrive as "login" events on EventBus and
 * update the SDK account.
 */
package com.galvedex.haokan.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvedex.haokan.AppApplication;
import com.galvedex.haokan.AppManager;
import com.galvedex.haokan.R;
import com.galvedex.haokan.fragment.IGetFragmentItem;
import com.galvedex.haokan.fragment.StartAnim;
import com.galvedex.haokan.fragment.TopicFirstFragment;
import com.galvedex.haokan.fragment.TopicOtherFragment;
import com.galvedex.haokan.httpclient.HttpRequest;
import com.galvedex.haokan.httpclient.HttpRequestCallback;
import com.galvedex.haokan.util.ACache;
import com.galvedex.haokan.util.DesityUtils;
import com.galvedex.haokan.util.Utils;
import com.galvedex.haokan.vo.Ad;
import com.galvedex.haokan.vo.BaseVariable;
import com.galvedex.haokan.vo.BaseVo;
import com.galvedex.haokan.vo.BoardItem;
import com.galvedex.haokan.vo.BoardVariable;
import com.galvedex.haokan.vo.IndexData;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.Config;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 主界面的Activity
 */
public class IndexActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Number of boards on the first page; each later page takes OTHER_COUNT boards.
	 */
	private static final int FIRST_COUNT = 6;

	private Shimmer shimmer;

	public static final int COLUMN_COUNT = 2;

	public static final int FIRST_ROW_COUNT = 3;

	public static final int OTHER_ROW_COUNT = 4;

	private static final int OTHER_COUNT = 8;

	private MyPagerAdapter mAdapter;

	/**
	 * Pages in pager order, rebuilt by processData and read directly by MyPagerAdapter, so any
	 * change must be followed by resetting the adapter or notifyDataSetChanged.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	private Context mContext;

	/**
	 * Replaced wholesale by loadData; an offline load with no cache entry leaves the previous list
	 * in place.
	 */
	private List<BoardItem> items = new ArrayList<BoardItem>();
	private List<Ad> ad = new ArrayList<Ad>();

	private ViewPager mPager;

	private View add, saved, setting;

	private ImageView search;
	private ImageView refresh;

	private ShimmerTextView tip;

	public static final String EVENT_TAG = "login";

	/**
	 * When true, the next sort() call sends the current board order to the server and then clears
	 * this flag.
	 */
	public boolean tosave = false;

	private int searchState = 0;

	private CyanSdk cyanSdk;

	/** 新建栏目Code */
	public static final int REQUEST_ADDTOPIC = 10001;

	/**
	 * initSdk must run before login because login uses cyanSdk, and setContentView and initView
	 * must run before loadData, which writes to tip and mPager.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// umeng
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		new FeedbackAgent(this).sync();

		// cyan sdk
		initSdk();

		login();

		setContentView(R.layout.main);

		initView();
		loadData();
		EventBus.getDefault().register(this);
	}

	/**
	 * 根据First与Other获取页数
	 *
	 */
	private int pageCount() {
		// Counts pages after the first, rounding up: 15 boards leave 9, 9 % 8 = 1, so 9 / 8 + 1 =
		// 2 pages, while 14 boards leave 8 and give exactly 1; only called when there are more
		// than six boards.
		return (items.size() - FIRST_COUNT) % OTHER_COUNT == 0 ? (items.size() - FIRST_COUNT)
				/ OTHER_COUNT
				: (items.size() - FIRST_COUNT) / OTHER_COUNT + 1;
	}

	private void initView() {
		mContext = this;

		tip = (ShimmerTextView) findViewById(R.id.tip);
		shimmer = new Shimmer();

		add = findViewById(R.id.add);
		saved = findViewById(R.id.saved);
		setting = findViewById(R.id.setting);
		search = (ImageView) findViewById(R.id.search);
		refresh = (ImageView) findViewById(R.id.refresh);

		// Tag 0 marks search mode for toggleSearch; sort() sets it back to 0 after saving.
		search.setTag(Integer.valueOf(0));

		add.setOnClickListener(this);
		saved.setOnClickListener(this);
		setting.setOnClickListener(this);
		search.setOnClickListener(this);
		refresh.setOnClickListener(this);

		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setOffscreenPageLimit(1);
		mPager.setAdapter(mAdapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		shimmer.start(tip);
		Log.v("debug", "onresume");
		// The flag is cleared before reloading so that one request causes one reload.
		if (AppApplication.isIndexRefresh) {
			Log.v("debug", "need to refresh");
			AppApplication.isIndexRefresh = false;
			loadData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			toggleSearch();
			break;
		case R.id.refresh:
			loadData();
			break;
		case R.id.add:
			Intent intent = new Intent(IndexActivity.this,
					AddTopicsActivity.class);
			startActivityForResult(intent, REQUEST_ADDTOPIC);
			overridePendingTransition(R.anim.in, R.anim.out);
			break;
		case R.id.saved:
			processFav();
			break;
		case R.id.setting:
			Intent intent_setting = new Intent(mContext, SettingActivity.class);
			startActivity(intent_setting);
			overridePendingTransition(R.anim.in, R.anim.out);
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转至收藏夹页面
	 */
	private void processFav() {
		Intent intent = new Intent(this, FavListActivity.class);
		startActivity(intent);
	}

	public int getSearchState() {
		return searchState;
	}

	public void setSearchState(int searchState) {
		this.searchState = searchState;
	}

	/**
	 * 进行搜索或保存
	 */
	private void toggleSearch() {

		// Any tag other than 0 means save mode: confirm to the user and send the order.
		if (search.getTag() == Integer.valueOf(0)) {
			// to search
			search();
		} else {
			// to save
			Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
			sort();
		}

	}

	/**
	 * 点击搜索按钮
	 */
	private void search() {
		Intent i = new Intent(this, SearchActivity.class);
		startActivity(i);
	}

	/**
	 * 打开第一个栏目的文章列表
	 */
	private void toggleBack() {
		Intent intent = new Intent(this, ArticleListActivity.class);
		intent.putExtra("id", String.valueOf(items.get(0).getId()));
		startActivity(intent);
		overridePendingTransition(R.anim.in, R.anim.out);
	}

	/**
	 * 排序
	 */
	private void sort() {
		// Nothing happens unless tosave is set, so onStop only sends an order when one is pending.
		if (tosave) {
			// Every fragment in the list must implement both StartAnim and IGetFragmentItem, or
			// these casts throw ClassCastException.
			if (fragmentList != null) {
				// 停止各页动画
				for (Fragment fragment : fragmentList) {
					((StartAnim) fragment).stopAnim();
				}

				String[] ids = null;
				List<String> temp = new ArrayList<String>();
				// Ids are gathered page by page in pager order, so the first page's boards lead
				// the list; each sort item must be a BoardItem.
				for (Fragment f : fragmentList) {
					List<Object> list = ((IGetFragmentItem) f).getSortItem();
					for (int i = 0; i < list.size(); i++) {
						temp.add(String.valueOf(((BoardItem) (list.get(i)))
								.getId()));
					}
				}

				// With no items, ids stays null rather than becoming an empty array.
				if (temp.size() > 0) {
					ids = temp.toArray(new String[temp.size()]);
				}

				HttpRequest.sort(this, "", ids,
						new HttpRequestCallback<BaseVo<BaseVariable>>() {
							@Override
							public void onSuccess(BaseVo<BaseVariable> basevo) {

							}

							@Override
							public void onFailure(String message) {

							}
						});
			}

			// 搜索/保存
			search.setImageResource(R.drawable.search);
			search.setTag(Integer.valueOf(0));
			tosave = false;
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Offline: show a notice and rebuild the pages from the last IndexData cached under the
		// key haokan_index.
		if (!Utils.checkNet(this)) {
			tip.setText("无法连接到网络");
			IndexData data = (IndexData) (ACache.get(mContext,
					"haokan_index").getAsObject("haokan_index"));
			if (data != null) {
				items = data.getBoards();
				ad = data.getAd();
			}
			processData();
		} else {
			// Online: fetch the boards and ads, cache them, then rebuild the pages.
			HttpRequest.getBoard(this, "",
					new HttpRequestCallback<BaseVo<BaseVariable>>() {
						@Override
						public void onSuccess(BaseVo<BaseVariable> basevo) {
							ad = ((BoardVariable) basevo.getVariables())
									.getObj().getAd();
							items = ((BoardVariable) basevo.getVariables())
									.getObj().getBoards();

							IndexData data = ((BoardVariable) basevo
									.getVariables()).getObj();
							// Caching the whole IndexData lets the offline branch restore both the
							// boards and the ads.
							ACache.get(mContext, "haokan_index").put(
									"haokan_index", data);
							processData();
						}

						@Override
						public void onFailure(String message) {
							Log.v("request", "fail");
							// On failure only the tip text changes; the existing pages stay as
							// they were.
							tip.setText(R.string.fail);
						}
					});

		}
	}

	/**
	 * 根据栏目数据生成页面
	 */
	private void processData() {
		// Clearing first makes each call rebuild every page from the current items.
		fragmentList.clear();
		if (items == null || items.size() == 0) {
			tip.setText("暂未收藏栏目");
			// Reattaching the adapter to the now empty list removes all pages.
			mPager.setAdapter(mAdapter);
			return;
		} else if (items.size() > FIRST_COUNT) {

			// 前6个栏目
			ArrayList<BoardItem> temp = Utils.List2ArrayList(items.subList(0,
					FIRST_COUNT));

			// Only the first page receives the ads.
			TopicFirstFragment first = TopicFirstFragment.newInstance(temp, ad);
			fragmentList.add(first);

			int count = pageCount();

			ArrayList<BoardItem> tempother = null;

			for (int i = 0; i < count; i++) {

				// The last page takes whatever remains: with 15 boards, page 0 takes indices 6 to
				// 13 and page 1 takes index 14 alone.
				if (i == count - 1) {
					tempother = Utils.List2ArrayList(items.subList(i
							* OTHER_COUNT + FIRST_COUNT, items.size()));
				} else {
					tempother = Utils.List2ArrayList(items.subList(i
							* OTHER_COUNT + FIRST_COUNT, (i + 1) * OTHER_COUNT
							+ FIRST_COUNT));
				}

				TopicOtherFragment other = TopicOtherFragment.newInstance(
						tempother);
				fragmentList.add(other);
			}

			mPager.setOffscreenPageLimit(0);
			mPager.setAdapter(mAdapter);
			// A negative margin of 20dp makes neighbouring pages overlap by that amount.
			mPager.setPageMargin(DesityUtils.dip2px(this, -20f));
		} else {// 栏目不超过6个
			ArrayList<BoardItem> temp = Utils.List2ArrayList(items.subList(0,
					items.size()));
			TopicFirstFragment first = TopicFirstFragment.newInstance(temp, ad);
			fragmentList.add(first);
			mPager.setOffscreenPageLimit(0);
			mPager.setAdapter(mAdapter);

		}

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 处理Activity返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from AddTopicsActivity triggers a reload.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_ADDTOPIC:
				loadData();
				break;

			default:
				break;
			}
		}
	}

	private int keyBackClickCount = 0;

	/**
	 * 响应返回按钮的操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandle = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Switches on the value before the increment: the first press sees 0 and warns, and a
			// second press within three seconds sees 1 and exits.
			switch (keyBackClickCount++) {
			case 0:
				Toast.makeText(this, "再次点击返回键退出程序", Toast.LENGTH_SHORT).show();
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer's own thread, not the UI thread. It reopens the window
						// for the first-press warning, then ends that thread.
						keyBackClickCount = 0;
						timer.cancel();
					}
				};
				// The warning window lasts 3000 ms, after which one press only warns again.
				timer.schedule(task, 3000);
				break;
			case 1:
				AppManager.getAppManager().AppExit(this);
				break;

			default:
				break;
			}

		} else {
			// Keys other than back keep their default handling.
			isHandle = super.onKeyDown(keyCode, event);
		}
		return isHandle;
	}

	/**
	 *
	 * 排序
	 *
	 */
	@Override
	public void onStop() {
		super.onStop();
		Log.v("result", "stop");
		// Any pending board order is sent whenever the activity leaves the foreground.
		sort();
		Log.v("result", "hehe");
		shimmer.cancel();
	}

	/**
	 * getItem hands back the prebuilt fragment from fragmentList instead of creating one, so the
	 * page contents depend entirely on processData.
	 */
	private class MyPagerAdapter extends FragmentStatePagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}
	}

	/**
	 * Sets the comment SDK to use its own SSO login through LoginActivity, with QQ, Sina and Sohu
	 * logins turned off; a registration failure is only printed, and getInstance is still called
	 * afterwards.
	 */
	private void initSdk() {
		Config config = new Config();
		config.ui.toolbar_bg = Color.WHITE;
		config.ui.list_title = R.string.app_name;
		config.ui.login_btn_text = R.string.app_name;
		config.ui.login_input_text = R.string.app_name;
		config.comment.showScore = true;
		config.comment.anonymous_token = "";
		config.comment.useFace = false;
		config.comment.uploadFiles = false;
		config.login.SSO_Assets_ICon = "m.jpg";
		config.login.Custom_oauth_login = false;
		config.login.SSOLogin = true;
		config.login.QQ = false;
		config.login.SINA = false;
		config.login.SOHU = false;
		config.login.loginActivityClass = LoginActivity.class;
		try {
			CyanSdk.register(this, "YOUR_CYAN_APP_ID",
					"YOUR_CYAN_APP_KEY", null, config);

		} catch (CyanException e) {
			e.printStackTrace();
		}
		cyanSdk = CyanSdk.getInstance(this);
	}

	/**
	 * Runs only when the app reports a login; the stored uid becomes the SDK's external reference
	 * id and the username its nickname, and both callbacks only log.
	 */
	private void login() {
		if (AppApplication.isLogin()) {
			AccountInfo accountInfo = new AccountInfo();
			String name = ((AppApplication) getApplication())
					.getLoginInfo().getVariables().getData().getUsername();
			String uid = ((AppApplication) getApplication())
					.getLoginInfo().getVariables().getData().getUid();
			accountInfo.isv_refer_id = uid;
			accountInfo.nickname = name;
			cyanSdk.setAccountInfo(accountInfo, new CallBack() {
				@Override
				public void success() {
					Log.v("debug", "success");
				}

				@Override
				public void error(CyanException e) {
					Log.v("debug", "error");
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate so the bus stops delivering events to this
		// activity.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * ASYNC mode runs this off the main thread; true signs the stored account into the comment SDK
	 * and false logs it out.
	 */
	@Subscriber(mode = ThreadMode.ASYNC, tag = EVENT_TAG)
	private void updateUserAsync(boolean login) {
		if (login) {
			login();
		} else {
			try {
				cyanSdk.logOut();
			} catch (CyanException e) {
				e.printStackTrace();
			}
		}
	}
}
