/*
 * Small working replacement of skin-support (see content.res.SkinCompatResources): the inflater of
 * the skinnable ConstraintLayout. The app's skinnable views skin themselves (SkinCompatSupportable), so it
 * makes none and leaves each tag to Android.
 */
package skin.support.constraint.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.app.SkinLayoutInflater;

public class SkinConstraintViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        return null;
    }
}
