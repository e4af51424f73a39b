/*
 * Wraps the private "YYAPPUPDATE" preferences with an edit session: beginEdit, then putString or
 * clear, then commit; writing without beginEdit throws.
 */
package com.yy.yyappupdate.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {
  private SharedPreferences prefs;
  private SharedPreferences.Editor editor;

  public SharedPrefsHelper(Context ctx) {
    prefs = ctx.getSharedPreferences("YYAPPUPDATE", Context.MODE_PRIVATE);
  }

  /**
   * Each call starts a fresh editor, discarding uncommitted changes from the previous one.
   */
  public SharedPrefsHelper beginEdit() {
    editor = prefs.edit();
    return this;
  }

  public SharedPrefsHelper putString(String key, String val) {
    if (editor == null) {
      throw new IllegalStateException("Editor is NULL, call beginEdit first!");
    }

    editor.putString(key, val);
    return this;
  }

  public SharedPrefsHelper clear() {
    if (editor == null) {
      throw new IllegalStateException("Editor is NULL, call beginEdit first!");
    }

    editor.clear();
    return this;
  }

  public boolean commit() {
    if (editor == null) return false;

    // commit writes synchronously and ends the session, so the next write needs beginEdit again.
    boolean res = editor.commit();

    editor = null;
    return res;
  }

  public String getString(String key) {
    if (prefs == null) {
      return null;
    }

    return prefs.getString(key, null);
  }
}
