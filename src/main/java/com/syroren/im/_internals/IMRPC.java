/*
 * Base class for proxy-service RPCs over a Channel: subclasses name the function and fill and
 * consume protobuf messages, while reflection handles the shared fields. getRequestBytes takes the
 * first type argument of the subclass's generic superclass and calls its static newBuilder. It
 * sets log id, app id and, when the builder has it, self uid, then lets buildHummerRequest add
 * fields before building and serializing. handleResponse does the same with the third type
 * argument: it merges the bytes, reads getCode and getMsg, and sends code 0 to handleHummerSuccess
 * and any other code to handleHummerError. Transport failures arrive through handleError with a
 * null response. startTs is set when the request is built, so the reported duration only means
 * something if the request is built before its response is handled.
 */
package com.syroren.im._internals;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.protobuf.MessageLite;
import com.syroren.im.HMR;
import com.syroren.im._internals.log.Log;
import com.syroren.im._internals.log.trace.Trace;
import com.syroren.im._internals.shared.HiidoReporter;
import com.syroren.im._internals.shared.StringChain;
import com.syroren.im.service.Channel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.Locale;

/**
 * IM 代理服务 RPC 基类，通过反射构建 protobuf 请求并解析响应。
 */
public abstract class IMRPC<Request, RequestBuilder, Response> implements Channel.RPC {
    /**
     * getFunctionName appends the subclass function to this prefix, so a function Foo becomes
     * cim.proto.ProxyService.Foo.
     */
    private static final String FunctionNamePrefix = "cim.proto.ProxyService";
    /**
     * Each instance gets one flow, and its logId is both written into the request and used in the
     * failure log.
     */
    private Trace.Flow flow;
    private long startTs;

    public IMRPC() {
        flow = new Trace.Flow();
    }

    @Override
    public String getFunctionName() {
        return FunctionNamePrefix + "." + getHummerFunction();
    }

    public abstract void buildHummerRequest(@NonNull RequestBuilder builder) throws HummerException;

    public abstract String getHummerFunction();

    public abstract void handleHummerSuccess(@NonNull Response response);

    public abstract void handleHummerError(@Nullable Response response, @NonNull com.syroren.im.Error error);

    @SuppressWarnings("TryWithIdenticalCatches")
    @Override
    public byte[] getRequestBytes()
            throws HummerException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // This only works when the concrete class directly extends IMRPC with real type arguments.
        // If its superclass is not parameterized, the ParameterizedType cast throws. Index 0 is
        // the Request class, whose static newBuilder supplies the builder.
        @SuppressWarnings("unchecked") Class<RequestBuilder> requestBuilder =
                (Class<RequestBuilder>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        //builder为了承载请求参数
        Object builder = requestBuilder.getMethod("newBuilder").invoke(null);
        if(builder== null){
            Log.e("IMRPC", Trace
                    .once()
                    .method("getRequestBytes")
                    .info("RequestBuilder", null));
        }
        // set logid
        Method logIDSetter = builder.getClass().getMethod("setLogId", Long.TYPE);
        if (logIDSetter == null) {
            Log.e("IMRPC", Trace
                    .once()
                    .method("getRequestBytes")
                    .info("Method setLogId", null));
        }
        logIDSetter.invoke(builder, getLogId());

        // set appid
        Method appIDSetter = builder.getClass().getMethod("setAppId", Long.TYPE);
        if (appIDSetter == null) {
            Log.e("IMRPC", Trace
                    .once()
                    .method("getRequestBytes")
                    .info("Method setAppId", null));
        }
        appIDSetter.invoke(builder, HMRContext.appId);

        // set self_uid
        try {

            // setSelfUid is optional. A request type without it skips the field through the caught
            // NoSuchMethodException.
            Method setSelfUid = builder.getClass().getMethod("setSelfUid", Long.TYPE);
            setSelfUid.invoke(builder, HMR.getMe().getId());

        } catch (NoSuchMethodException ignored) {
            // 没有这个字段，忽略
        }

        Method build = builder.getClass().getMethod("build");
        if(builder == null){
            Log.e("IMRPC", Trace
                    .once()
                    .method("getRequestBytes")
                    .info("Methodbuilder", null));
        }

        // The subclass fills its fields after the shared ones, so its setters can still overwrite
        // them. A HummerException from it propagates before serialization, and startTs is left
        // untouched.
        buildHummerRequest((RequestBuilder) builder);
        //build方法创建出了一个对象
        MessageLite message = (MessageLite) build.invoke(builder);
        Log.i("IMRPC", flow
                .trace()
                .method(getHummerFunction())
                .msg("-> {" + describeHummerRequest((Request) message)) + "}");
        // startTs is taken just before the bytes go out, and handleResponse measures the elapsed
        // time against it.
        startTs = System.currentTimeMillis();
        return message.toByteArray();
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    @Override
    public void handleResponse(@NonNull byte[] bytes)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        @SuppressWarnings("unchecked") Class<Response> response =
                (Class<Response>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[2];
        if (response == null) {
            Log.e("IMRPC", Trace
                    .once()
                    .method("handleResponse")
                    .info("\u9519\u8bef\u7684HummerRPC\u7ee7\u627f\u5b9e\u73b0: ", null));

        }
        Method parseFrom = response.getMethod("newBuilder");
        if (parseFrom == null) {
            Log.e("IMRPC", Trace
                    .once()
                    .method("handleResponse")
                    .info("Method newBuilder: ", null));

        }
        Object builder = parseFrom.invoke(null);
        if(builder == null){
            Log.e("IMRPC", Trace
                    .once()
                    .method("handleResponse")
                    .info("Object builder: ", null));
        }
        Method mergeFrom = builder.getClass().getMethod("mergeFrom", byte[].class);
        if (mergeFrom == null) {
            Log.e("IMRPC", Trace
                    .once()
                    .method("handleResponse")
                    .info("Method mergeFrom: ", null));
        }
        Method build = builder.getClass().getMethod("build");
        if (build == null) {
            Log.e("IMRPC", Trace
                    .once()
                    .method("handleResponse")
                    .info("Method build: ", null));
        }
        // Bytes that do not parse as this response type surface as an InvocationTargetException
        // wrapping the parser's error.
        mergeFrom.invoke(builder, (byte[]) bytes);
        Object merged = build.invoke(builder);
        Method codeGetter = merged.getClass().getMethod("getCode");
        Method msgGetter = merged.getClass().getMethod("getMsg");
        if (codeGetter == null) {
            Log.e("IMRPC", Trace.once()
                    .method("handleResponse")
                    .info("Method getCode: ", codeGetter));
        }
        if (msgGetter == null) {
            Log.e("IMRPC", Trace.once()
                    .method("handleResponse")
                    .info("Method getMsg: ", msgGetter));
        }
        // The response class must expose getCode returning an int-compatible value and getMsg
        // returning String, or these casts throw.
        int code = (int) codeGetter.invoke(merged);
        String msg = (String) msgGetter.invoke(merged);
        // Example: with startTs at 1000 and the response handled at 1250, a code of 0 is reported
        // with 250 ms.
        long ts = System.currentTimeMillis() - startTs;
        if (code == 0) {
            Log.i("IMRPC", flow
                    .trace()
                    .method(getHummerFunction())
                    .msg("<- Succeed {" + describeHummerResponse((Response) merged)) + "}");
            handleHummerSuccess((Response) merged);
        } else {
            com.syroren.im.Error e = new com.syroren.im.Error(code, msg);
            Log.e("IMRPC", e, flow
                    .trace()
                    .method(getHummerFunction())
                    .msg("<- Failed {" + new StringChain()
                            .add("logId", getLogId())
                            .add("response", describeHummerResponse((Response) merged))
                            .toString() + "}"));
            handleHummerError((Response) merged, e);
            // On failure the duration is reported as 0 alongside the non-zero code.
            ts = 0;
        }
        HiidoReporter.reportReturnCodeTemporary(getHummerFunction(), ts, code);
    }

    @Override
    public void handleError(@NonNull com.syroren.im.Error error) {
        // No response exists on this path, so subclasses must accept a null response in
        // handleHummerError.
        handleHummerError(null, error);
    }

    @Override
    public String serviceName() {
        // The name is built from the region fields; area a, type b and name c give
        // svc_a_cim_b_c_proxy.
        return String.format(Locale.US, "svc_%s_cim_%s_%s_proxy", HMRContext.region.area,
                HMRContext.region.type, HMRContext.region.name);
    }

    @Override
    public String protoType() {
        return "yy-rp-pb";
    }

    public long getLogId() {
        return flow.logId;
    }

    /**
     * The default describe methods use toString and only feed the log lines. Subclasses can
     * override them to shorten or mask what is logged.
     */
    public String describeHummerRequest(Request request) {
        return request.toString();
    }

    public String describeHummerResponse(@NonNull Response response) {
        return response.toString();
    }
}
