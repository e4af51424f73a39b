/*
 * Sends the revenue SDK's request bytes over ServiceFacade, addressed to the service and callback
 * names given at construction. The responses are fed back into RevenueDataParser. RevenueService
 * builds one sender per SDK instance, using the names that were current at that moment. Each
 * sendData call registers a callback. On success with code 200, the callback hands the unpacked
 * body to the parser. On any other outcome it reports an error keyed by appId and seq. The same
 * callback also supplies the retry schedule that ServiceFacade uses for the request.
 */
package tv.athena.revenue.hide;

import android.os.Bundle;

import com.yy.mobile.framework.revenuesdk.baseapi.data.IRevenueDataSender;
import com.yy.mobile.framework.revenuesdk.baseapi.data.RevenueDataParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import tv.athena.klog.api.KLog;
import tv.athena.service.api.IByteArrayCusRetryCallback;
import tv.athena.service.api.IUnPack;
import tv.athena.service.api.ServiceFacade;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.service.api.ServiceResponse;

/**
 * 通过服务通道发送收入SDK的请求数据
 *
 */
public class RevenueDataSender implements IRevenueDataSender {
    private String serviceName;
    private String funcName;

    public RevenueDataSender(String serviceName, String funcName) {
        this.serviceName = serviceName;
        this.funcName = funcName;
    }

    @Override
    public void sendData(final int appId, final String seq, final ArrayList<Integer> retryStrategy, byte[] data) {
        // An empty cookie map is sent with every request.
        HashMap<String, String> cookie = new HashMap<>();
        ServiceFacade.send("", serviceName, funcName, data, cookie, new IByteArrayCusRetryCallback() {
            @NotNull
            @Override
            public IUnPack get() {
                // Returns a fresh ResponseUnPack for each call. onMessageSuccess relies on this,
                // because it casts the response back to that type.
                return newUnPack();
            }

            @NotNull
            public ResponseUnPack newUnPack() {
                return new ResponseUnPack();
            }

            @Override
            public void onMessageSuccess(ServiceResponse serviceResponse) {
                // Only result code 200 counts as success. Any other code reaching this callback is
                // reported as a failure.
                if (serviceResponse.getResultCode() == 200) {
                    KLog.info("RevenueDataSender", "sendData success: appId = %d, seq = %s", appId, seq);
                    RevenueDataParser.INSTANCE.parserRevenueResponseData(((ResponseUnPack) serviceResponse.getResponse()).getData());
                } else {
                    // The service's result code is replaced by -500, and the original code goes
                    // into the message. For example, a 404 is reported as onRequestError(appId,
                    // -500, seq, "ResultCode = 404").
                    RevenueDataParser.INSTANCE.onRequestError(appId, -500, seq, "ResultCode = " + serviceResponse.getResultCode());
                    KLog.error("RevenueDataSender", "sendData fail reason = %s", null, serviceResponse.getDescription());
                }
            }

            @Override
            public void onMessageFail(ServiceFailResult serviceFailResult, Exception e) {
                // Unlike a non-200 response, a transport failure forwards the service's own result
                // code and description unchanged.
                RevenueDataParser.INSTANCE.onRequestError(appId, serviceFailResult.getResultCode(), seq, serviceFailResult.getDescription());
                KLog.error("RevenueDataSender", "sendData fail reason = %s", e, serviceFailResult.getDescription());
            }

            @NotNull
            @Override
            public Bundle getRetryStrategy() {
                // With no strategy from the SDK, a default list of three entries, each 5000, is
                // sent under the key "retrystrategy".
                if(retryStrategy == null){
                    Bundle bundle = new Bundle();
                    ArrayList<Integer> strategy = new ArrayList<>();
                    strategy.add(5000);
                    strategy.add(5000);
                    strategy.add(5000);
                    bundle.putIntegerArrayList("retrystrategy", strategy);
                    return bundle;
                }
                // A non-empty list is passed through as given.
                if (retryStrategy.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putIntegerArrayList("retrystrategy", retryStrategy);
                    return bundle;
                }else{
                    // An empty list yields a Bundle without the "retrystrategy" key.
                    return new Bundle();
                }
            }
        });
    }
}
