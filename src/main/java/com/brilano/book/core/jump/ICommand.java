/*
 * Contract for a jump command: a name, plus execution with a params object.
 */
package com.brilano.book.core.jump;

import android.content.Context;

import org.json.JSONObject;

public interface ICommand {

    String getName();

    void execute(Context context, JSONObject parmas);

}
