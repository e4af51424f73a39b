/* Stand-in for the nice-spinner library (not served): a plain Spinner over a list of strings. */
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

public class NiceSpinner extends Spinner {
    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachDataSource(List<String> items) {
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items));
    }

    public void setSelectedIndex(int index) {
        setSelection(index);
    }
}
