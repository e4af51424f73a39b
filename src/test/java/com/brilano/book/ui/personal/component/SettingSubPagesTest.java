package com.brilano.book.ui.personal.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.ui.personal.adapter.PermissionSetAdapter;
import com.brilano.book.ui.model.PermissionSetData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Settings' sub-pages: permission settings (J18) and about us (J20). */
@RunWith(RobolectricTestRunner.class)
public class SettingSubPagesTest {

    @Test
    public void permissionRowsShowWhatIsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PermissionSetActivity activity = Robolectric.setupActivity(PermissionSetActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        List<PermissionSetData> rows = ((PermissionSetAdapter) list.getAdapter()).getData();
        assertEquals(4, rows.size());
        assertTrue(rows.get(1).isOpen());
        assertFalse(rows.get(3).isOpen());
    }

    @Test
    public void aboutUsShowsTheVersion() {
        AboutUsActivity activity = Robolectric.setupActivity(AboutUsActivity.class);
        assertEquals("版本 3.7.1", ((TextView) activity.findViewById(R.id.tv_about_version)).getText().toString());
    }
}
