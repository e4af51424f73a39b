package com.yy.mobile.perf.loggable;

import com.google.gson.reflect.TypeToken;
import com.yy.mobile.perf.loggable.model.CommonLogData;

/**
 * Empty subclass that exists only to fix InfoMap<String, String> as its superclass type argument.
 */
class LogReporter$2 extends TypeToken<CommonLogData.InfoMap<String, String>> {
}
