/*
 * Lets the user edit topic subscriptions shown by AddTopicsAdapter. The list comes from the server
 * or, when offline, from an ACache entry named addtopic that each successful load rewrites. While
 * saved is true there is something to send: the save button, or the dialog shown on leaving,
 * passes adapter.getAdd() to add(), and a reply with status "1" clears the flag. A shimmer
 * animation on the tip text runs only while the tip is visible.
 */
package com.galvedex.haokan.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.galvedex.haokan.R;
import com.galvedex.haokan.adapter.AddTopicsAdapter;
import com.galvedex.haokan.httpclient.HttpRequest;
import com.galvedex.haokan.httpclient.HttpRequestCallback;
import com.galvedex.haokan.util.ACache;
import com.galvedex.haokan.util.ToastUtil;
import com.galvedex.haokan.util.Utils;
import com.galvedex.haokan.vo.BaseVariable;
import com.galvedex.haokan.vo.BaseVo;
import com.galvedex.haokan.vo.SubItemCategory;
import com.galvedex.haokan.vo.SubItemCategoryVariable;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddTopicsActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.btn_back)
	private ImageButton btnBack;
	@ViewInject(R.id.btn_save)
	private Button btnSave;
	@ViewInject(R.id.topiclistview)
	private ListView topicListview;
	@ViewInject(R.id.tip)
	private ShimmerTextView tip;
	
	private AddTopicsAdapter addTopicsAdapter;
	private Context mContext;
	private Shimmer shimmer;

	List<SubItemCategory> subItemCategoryList = new ArrayList<SubItemCategory>();
	
	public boolean saved = false;
	
	public boolean topicChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addtopic);
		// The injected views are null until this call, and initView uses them, so injection must
		// come first.
		ViewUtils.inject(this);
		initView();
		// initView sets mContext, so the adapter has to be built after it.
		addTopicsAdapter = new AddTopicsAdapter(mContext);
		topicListview.setAdapter(addTopicsAdapter);
		getTopic();
	}

	private void initView() {
		mContext = this;
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		shimmer = new Shimmer();
	}

	@Override
	public void onClick(View view) {
		// The back button goes through processSave just like the hardware back key; the save
		// button sends only when saved is true.
		if (view == btnBack) {
			processSave();
		} else if (view == btnSave) {
			if(!saved){
			  Toast.makeText(this, "无需要保存的栏目", Toast.LENGTH_LONG).show();
			}else{
				add(addTopicsAdapter.getAdd());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		// Back is consumed here because handled stays true, so the activity closes only through
		// processSave.
		case KeyEvent.KEYCODE_BACK:
			processSave();
			break;
		default :
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	// 加载栏目列表
	private void getTopic() {
		// Offline, the cached list is shown if there is one. The tip is hidden only when the cache
		// holds at least one topic; otherwise it keeps the no-network text. The local list shadows
		// the field, which stays unchanged.
		if (!Utils.checkNet(this)) {
			tip.setText(R.string.nonet);
			ACache aCache = ACache.get(mContext, "addtopic");
			List<SubItemCategory> subItemCategoryList = (List<SubItemCategory>) aCache.getAsObject("addtopic");
			if(subItemCategoryList != null && subItemCategoryList.size() != 0){
				shimmer.cancel();
				tip.setVisibility(View.GONE);
			}
			addTopicsAdapter.setList(subItemCategoryList);
			addTopicsAdapter.notifyDataSetChanged();
		} else {
			HttpRequest.getTopic(mContext, "数据加载中....", new HttpRequestCallback<BaseVo>() {

						@Override
						public void onSuccess(BaseVo basevo) {
							shimmer.cancel();
							tip.setVisibility(View.GONE);
							// The field is replaced, and the same list is cached under addtopic
							// for the offline branch.
							subItemCategoryList = ((SubItemCategoryVariable)basevo.getVariables()).getData();
							ACache aCache = ACache.get(mContext, "addtopic");
							aCache.put("addtopic", (Serializable) subItemCategoryList);
							addTopicsAdapter.setList(subItemCategoryList);
							addTopicsAdapter.notifyDataSetChanged();
						}

						@Override
						public void onFailure(String message) {
							tip.setText(R.string.fail);
						}
			});
		}
	}

	private void processSave() {
		// With pending changes a dialog asks first. Both of its buttons close the activity with
		// RESULT_OK, and OK starts add() without waiting for its reply.
		if(saved){
			final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
			View v = LayoutInflater.from(this).inflate(R.layout.add_topic_dialog, null);
			v.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					add(addTopicsAdapter.getAdd());
					dialog.dismiss();
					setResult(RESULT_OK);
					finish();
					overridePendingTransition(0, R.anim.roll_down);
				}
			});
			v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					setResult(RESULT_OK);
					finish();
					overridePendingTransition(0, R.anim.roll_down);
				}
			});
			dialog.setContentView(v);
			dialog.show();
		}else{
			// With nothing pending, RESULT_OK is set only when topicChanged is true; otherwise the
			// result stays at its default.
			if(topicChanged){
				setResult(RESULT_OK);
			}
			finish();
			overridePendingTransition(0, R.anim.roll_down);
		}
	}
	

	/**
	 * Sends toadd through HttpRequest.saveTopic. Status "1" counts as success: the server message
	 * is shown and saved is cleared, so leaving no longer prompts. Any other status shows the
	 * message, or a retry prompt when the message is empty, and leaves saved set.
	 */
	private void add(String toadd) {
		HttpRequest.saveTopic(mContext,
				"正在保存订阅.....", toadd, new HttpRequestCallback<BaseVo<BaseVariable>>() {
					@Override
					public void onSuccess(BaseVo<BaseVariable> basevo) {
						String status = basevo.getVariables().getStatus();
						String msg = basevo.getVariables().getMsg();
						//订阅
						if("1".equals(status)){
							ToastUtil.showToastCenter(mContext, msg);
							saved = false;
						}else{
							//服务器出错
							if(TextUtils.isEmpty(msg)){
								ToastUtil.showToastCenter(mContext, "保存失败请重试！");
							}else{
								ToastUtil.showToastCenter(mContext, msg);
							}
						}
					}

					@Override
					public void onFailure(String message) {
					}
				});
	}
	
	@Override
	public void onStop(){
		super.onStop();
		shimmer.cancel();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The shimmer restarts only while the tip is showing; onStop and onDestroy cancel it.
		if(tip.getVisibility() == View.VISIBLE ){
			shimmer.start(tip);
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		 shimmer.cancel();
	}
}
