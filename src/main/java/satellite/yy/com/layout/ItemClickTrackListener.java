/*
 * Wraps an AdapterView item click listener. Each click runs the wrapped listener when present,
 * then reports the clicked item view to Satellite with no extra data.
 */
package satellite.yy.com.layout;

import android.view.View;
import android.widget.AdapterView;

import satellite.yy.com.Satellite;

/**
 * 普通的用户点击事件，被拦截到Satellite层处理
 * 为用户点击条目设置的OnItemClickListener
 */
public class ItemClickTrackListener implements AdapterView.OnItemClickListener{
  private AdapterView.OnItemClickListener listener;

  public ItemClickTrackListener(AdapterView.OnItemClickListener listener){
    this.listener = listener;
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if(listener != null)
      listener.onItemClick(parent, view, position, id);
    // The tracked view is the clicked row, not the parent list.
    Satellite.INSTANCE.trackView(view, null);
  }
}
