/* Stand-in for the YY A/B test SDK (its public part, which no registry serves): how a request ended (callers pass the ordinal). */
package com.yy.abtest;

public enum StateCode {
    NORMAL,
    STATE1_OVERTIME,
    STATE2_INIT,
    STATE3_NETWORK_ERROR,
    STATE4_SERVER_ERROR,
    STATE5_PARSE_ERROR,
    STATE6_UNINIT
}
