/*
 * Forwards report content to HiidoSDK under an event id, accepting either a ReportContent as it is
 * or a HiidoStatisticContent whose tree map is converted first. Content of any other type is
 * dropped without notice. Any throwable from conversion or the SDK is logged rather than rethrown,
 * so a failed report does not reach the caller.
 */
package com.brilano.book.ui.report;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.ReportContent;

import java.util.Map;
import java.util.TreeMap;

import tv.athena.klog.api.KLog;

public class HiidoStatisticReporter {
    public static HiidoStatisticReporter instance;


    private HiidoStatisticReporter() {
    }

    public static HiidoStatisticReporter getInstance() {
        if (instance == null) {
            synchronized (HiidoStatisticReporter.class) {
                instance = new HiidoStatisticReporter();
            }
        }
        return instance;
    }

    public void sendData(String eventId, Object content) {

        try {
            // Only ReportContent payloads are logged before sending.
            if (content instanceof ReportContent) {
                KLog.info("HiidoStatisticReporter", "sendAPPDo content:" + ((ReportContent) content).getContent());

                HiidoSDK.getInstance().reportContent(eventId, ((ReportContent) content));
            } else if (content instanceof HiidoStatisticContent) {
                HiidoSDK.getInstance().reportContent(eventId,
                        convertToHiidoParams(((HiidoStatisticContent) content).getTreeMapContent()));
            }
        } catch (Throwable e) {
            KLog.error("HiidoStatisticReporter", "HiidoSDK sendAPPDo error, " + e.getMessage(), e);
        }
    }

    /***
     * 转换结构为hido上报结构
     */
    public ReportContent convertToHiidoParams(TreeMap<String, String> map) {
        // TreeMap iterates in ascending key order, so entries are copied sorted by key.
        ReportContent param = new ReportContent();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            param.put(entry.getKey(), entry.getValue());
        }

        return param;
    }

}
