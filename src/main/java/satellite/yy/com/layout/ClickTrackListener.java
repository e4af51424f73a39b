/*
 * Wraps a View click listener so that each click first runs the wrapped listener, if there is one,
 * and then reports the clicked view to Satellite.
 */
package satellite.yy.com.layout;

import android.view.View;

import satellite.yy.com.Satellite;

/**
 * 普通的用户点击事件，被拦截到Satellite层处理
 * 为用户点击View设置的OnClickListener
 */
public class ClickTrackListener implements View.OnClickListener{
  View.OnClickListener listener;

  public ClickTrackListener(View.OnClickListener listener){
    this.listener = listener;
  }

  @Override public void onClick(View v) {
    if(listener != null)
      listener.onClick(v);
    Satellite.INSTANCE.trackView(v, null);
  }
}
