/*
 * Supplies an Android data-binding mapper whose own tables are empty. It binds no layouts itself,
 * maps only binding id 0 to a name, and gives the runtime three dependency mappers to consult
 * instead. Both getDataBinder overloads apply the tag check and then return null.
 */
package com.brilano.book;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Layout ids whose root view must carry a tag. It is created with no entries, so get returns its
   * default 0 for every id and the tag checks below never throw.
   */
  private static final SparseIntArray tagRequiredIds;
  static {
    tagRequiredIds = new SparseIntArray(0);
  }

  /**
   * Nested holder classes are initialized only when first touched, so these tables are built on
   * the first lookup.
   */
  private static class BrIdNames {
    static final SparseArray<String> BR_ID_NAMES = new SparseArray<String>(2);
    static {
      // Id 0 is the only entry, so convertBrIdToString returns null for any other id.
      BR_ID_NAMES.put(0, "_all");
    }
  }

  private static class LayoutIdMap {
    /**
     * Empty, so getLayoutId yields 0 for every non-null tag.
     */
    static final HashMap<String, Integer> LAYOUT_IDS = new HashMap<String, Integer>(0);
  }



  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if (tagRequiredIds.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Null or empty arrays return null before views[0] is read, which avoids an index error.
    if (views == null || views.length == 0) {
      return null;
    }
    if (tagRequiredIds.get(layoutId) > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdMap.LAYOUT_IDS.get(tag);
    // Unboxes the stored id. A tag with no entry maps to 0, the same value a null tag gets.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    String tmpVal = BrIdNames.BR_ID_NAMES.get(id);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A fresh list is built on each call, sized for the three mappers added, which keep the order
    // listed.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new tv.athena.auth.share.DataBinderMapperImpl());
    result.add(new tv.belreria.auth.DataBinderMapperImpl());
    return result;
  }
}
