/*
 * LinearLayoutManager that reports vertical scrolling only when scrollEnabled, initially true, and
 * the base orientation check both allow it.
 */
package com.brilano.book.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class ScrollControlLinearLayoutManager extends LinearLayoutManager {

	private boolean scrollEnabled = true;

	public ScrollControlLinearLayoutManager(Context context) {
		super(context);
	}

	@Override
	public boolean canScrollVertically() {
		 return scrollEnabled && super.canScrollVertically();
	}

}
