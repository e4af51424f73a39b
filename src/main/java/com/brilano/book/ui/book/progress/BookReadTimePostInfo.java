/*
 * Gson payload that carries a user id and a spent-time value under the keys uid and nSpendTime.
 */
package com.brilano.book.ui.book.progress;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.ui.utils.DontProguardClass;

@DontProguardClass
public class BookReadTimePostInfo {

	@SerializedName("nSpendTime")
	long nSpendTime;

	@SerializedName("uid")
	long uid;
}
