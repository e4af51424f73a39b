/* Stand-in for the YY A/B test SDK (its public part, which no registry serves): answer to a key-config request. */
package com.yy.abtest;

public interface IYYABTestCallback {
    void onCallback(String value, int stateCode);
}
