/*
 * Confirms logout in a dialog-styled activity. Touches that no child view consumes reach
 * onTouchEvent and close the screen. sure logs the user out, posts false on
 * IndexActivity.EVENT_TAG, and returns RESULT_OK with an "exit" extra; no just closes.
 */
package com.galvedex.haokan.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galvedex.haokan.AppApplication;
import com.galvedex.haokan.R;

import org.simple.eventbus.EventBus;

/**
 * 系统退出，弹出的对话框样式
 */
public class ExitActivity extends BaseActivity {

	private LinearLayout layout;
	private MyDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.exit_dialog);
		dialog = new MyDialog(this);
		layout = (LinearLayout) findViewById(R.id.exit_layout);
		// The panel consumes its own clicks, so a tap on it shows a hint instead of reaching
		// onTouchEvent and closing the screen.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.finish();
		overridePendingTransition(0, R.anim.alpha_out);
		return true;
	}

	class MyDialog extends AlertDialog {
		protected MyDialog(Context context) {
			super(context);
		}
	}

	/**
	 * 取消
	 * @param view
	 */
	public void no(View view) {
		finish();
		overridePendingTransition(0, R.anim.alpha_out);
	}
	
	/**
	 * 退出 
	 * @param view
	 */
	public void sure(View view) {
		((AppApplication) getApplicationContext()).logout();
		// 更新登录状态
		EventBus.getDefault().post(false, IndexActivity.EVENT_TAG);

		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		// The caller gets the launching intent back with exit set to true.
		setResult(RESULT_OK, getIntent().putExtra("exit", true));
		// Flags the index screen to reload its data.
		AppApplication.isIndexRefresh = true;
		finish();
	}

}
