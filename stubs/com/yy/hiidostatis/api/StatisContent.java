/* Stand-in for the Hiido statistics SDK (see HiidoSDK): the fields of one statistic record. */
package com.yy.hiidostatis.api;

public class StatisContent extends ReportContent {

    public StatisContent copy() {
        StatisContent copy = new StatisContent();
        copy.fields.putAll(fields);
        return copy;
    }
}
