package com.brilano.book.ui.adunion;

/**
 * An ad loader's events, each with the ad's type and subtype (or content type).
 */
public interface AdEventListener {
    void onAdClick(int type, int subType);

    void onAdShow(int type, int subType);

    void onAdExposure(int type, int subType);

    void onAdError(int code, String msg);
}
