/*
 * Stand-in for the Huawei HMS push SDK, which can't be had here (a plain stand-in): connect()
 * never reaches HMS and reports a failed connection.
 */
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiClient {

    /** The error a connection reports: HMS is not installed. */
    static final int SERVICE_MISSING = 1;

    private final OnConnectionFailedListener failedListener;

    private HuaweiApiClient(Builder builder) {
        failedListener = builder.failedListener;
    }

    public boolean isConnected() {
        return false;
    }

    public void connect() {
        if (failedListener != null) {
            failedListener.onConnectionFailed(new ConnectionResult(SERVICE_MISSING));
        }
    }

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int errorCode);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListener = listener;
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }
}
