/* Stand-in for the AdMobGen ad SDK: the layout a self-rendered native ad is bound to. */
package cn.ixdania.admobgensdk.biz.widget.nativeunified;

import android.content.Context;
import android.widget.FrameLayout;

public class ADMobGenNativeUnifiedContainer extends FrameLayout {
    public ADMobGenNativeUnifiedContainer(Context context) {
        super(context);
    }

    /** Drops the click handlers of an earlier binding. */
    public void releaseClick() {
        setOnClickListener(null);
    }
}
