/*
 * Gson data holder for a reading-progress upload; each field maps to the JSON key in its
 * SerializedName annotation, and the finish flag is an int, so it is written as a number rather
 * than a JSON boolean.
 */
package com.brilano.book.ui.book.progress;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.ui.utils.DontProguardClass;

@DontProguardClass
class BookReadProgressPostInfo {

	@SerializedName("uid")
	long uid;

	@SerializedName("szBookId")
	String szBookId;

	@SerializedName("nChapter")
	int nChapter;

	@SerializedName("nReadWords")
	int nReadWords;

	@SerializedName("szChapterId")
	String szChapterId;

	@SerializedName("szChapterTitle")
	String szChapterTitle;

	@SerializedName("nVersion")
	int nVersion;

	@SerializedName("nTimestamp")
	long nTimestamp;

	@SerializedName("bIsfinish")
	int bIsfinish;

}
