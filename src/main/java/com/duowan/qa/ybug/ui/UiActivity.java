/*
 * Activity hosting fragments in pushContainer. On first creation it reads the intent's type extra,
 * defaulting to 100: 100 opens ReportFragment with the intent's extras, 300 opens LoginFragment,
 * and any other value opens nothing. Resume, pause and every touch event are also passed to the
 * agent from AgentProvider. A result that falls back to this activity finishes it.
 */
package com.duowan.qa.ybug.ui;

import android.os.Bundle;
import android.view.MotionEvent;

import com.duowan.qa.ybug.AgentProvider;
import com.duowan.qa.ybug.R;
import com.duowan.qa.ybug.bugInterface.TouchDelegate;

public class UiActivity extends KFragmentActivity implements TouchDelegate.YBugUiTypeInterface {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btg_activity);

		// A saved state means the activity is being recreated, so no fragment is started again.
		if(savedInstanceState==null&& this.getIntent()!=null){
			final int type = this.getIntent().getIntExtra("type", 100);
			if(type == 100){
				startFragment(ReportFragment.class, this.getIntent().getExtras(), false,0);
			} else if(type == 300) {
				startFragment(LoginFragment.class, null, false,0);
			}
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onResultFallback(LifeCyclePacket packet) {
		super.onResultFallback(packet);
		this.finish();
	}

	@Override
	public int getContentLayoutId() {
		return R.id.pushContainer;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AgentProvider.getAgent().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AgentProvider.getAgent().onPause(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		AgentProvider.getAgent().onDispatchTouchEvent(this, ev);
		return super.dispatchTouchEvent(ev);
	}
}
