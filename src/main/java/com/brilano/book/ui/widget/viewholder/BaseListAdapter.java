/*
 * An empty generic BaseAdapter subclass; concrete subclasses supply all adapter behaviour.
 */
package com.brilano.book.ui.widget.viewholder;

import android.widget.BaseAdapter;

public abstract class BaseListAdapter<T> extends BaseAdapter {
}
