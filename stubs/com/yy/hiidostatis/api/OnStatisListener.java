/* Stand-in for the Hiido statistics SDK (see HiidoSDK): tells the SDK who is signed in. */
package com.yy.hiidostatis.api;

public interface OnStatisListener {
    long getCurrentUid();
}
