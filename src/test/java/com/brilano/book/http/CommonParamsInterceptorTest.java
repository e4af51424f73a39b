/*
 * Runs one request through an OkHttp client whose second interceptor captures the request and
 * answers 200 itself, so no network is used. It then compares the headers added by
 * CommonParamsInterceptor with the app's version, channel and platform values.
 */
package com.brilano.book.http;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import tv.athena.util.AppVersionUtil;
import tv.athena.util.ChannelUtil;

@RunWith(RobolectricTestRunner.class)
public class CommonParamsInterceptorTest {

    /** Each common header carries the value its name says: the app version, the channel, the platform. */
    @Test
    public void headersCarryTheValuesTheyName() throws Exception {
        // A one-element array lets the lambda below store the request, since a lambda cannot
        // assign a local variable.
        Request[] sent = new Request[1];
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new CommonParamsInterceptor())
                .addInterceptor(chain -> {
                    sent[0] = chain.request();
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("text/plain"), "")).build();
                })
                .build();
        client.newCall(new Request.Builder().url("http://127.0.0.1/x").build()).execute().close();

        android.content.Context context = RuntimeEnvironment.getApplication();
        assertEquals(AppVersionUtil.getVersionName(context), sent[0].header("appVersion"));
        assertEquals(ChannelUtil.getChannel(context), sent[0].header("channel"));
        assertEquals("1", sent[0].header("platform"));
    }
}
