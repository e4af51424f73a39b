/* Small working replacement of skin-support (see content.res.SkinCompatResources): a view factory. */
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface SkinLayoutInflater {
    /** The skinnable view for a tag, or null to let the next inflater (or Android) make it. */
    View createView(Context context, String name, AttributeSet attrs);
}
