/*
 * Sends two requests through ServiceFacade to a local server after applying the service config.
 * One echoes a ping message back and one names an unknown service. Answers records each reply in
 * arrival order, either the raw bytes or the failure code. The test waits for both replies, then
 * checks the connect status, the echoed uid and the failure code.
 */
package tv.athena.service.api;

import static org.junit.Assert.assertEquals;

import com.brilano.book.features.HttpEnvSetting;
import com.brilano.book.protocol.yyp.bean.nano.RoomManager;
import com.google.protobuf.nano.MessageNano;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import server.AppServer;
import tv.athena.service.config.SvcConfig;

@RunWith(RobolectricTestRunner.class)
public class ServiceFacadeTest {

    /**
     * Keeps the raw bytes it is given so the test can decode them again.
     */
    static class Bytes implements IUnPack {
        byte[] data;

        @Override
        public void unpack(byte[] data) {
            this.data = data;
        }
    }

    /** Answers kept in arrival order: the unpacked bytes, or the failure's code. */
    static class Answers implements IByteArrayCallback<Bytes> {
        final List<Object> got = new ArrayList<>();

        /**
         * Supplies the object each successful response is unpacked into.
         */
        @Override
        public Bytes get() {
            return new Bytes();
        }

        @Override
        public void onMessageSuccess(ServiceResponse<Bytes> response) {
            got.add(response.getResponse().data);
        }

        @Override
        public void onMessageFail(ServiceFailResult result, Exception ex) {
            got.add(result.getResultCode());
        }
    }

    @Test
    public void afterTheConfigIsAppliedRequestsReachTheServiceAndComeBackUnpacked() throws Exception {
        AppServer server = AppServer.start(0);
        System.setProperty(HttpEnvSetting.SERVER_PROPERTY, server.baseUrl());
        try {
            // The app id is set and applied before any send.
            SvcConfig.INSTANCE.setAppId(29).apply();
            RoomManager.PingUserRly ping = new RoomManager.PingUserRly();
            ping.roomId = 7;
            ping.uid = 42;
            Answers answers = new Answers();

            // The ping with uid 42 comes back as bytes that decode to the same uid.
            ServiceFacade.send("", "chaseread_pinguser", "PingUserRly", MessageNano.toByteArray(ping), new HashMap<>(), answers);
            // An unknown service gets a failure whose code is -1.
            ServiceFacade.send("", "no_such_service", "Nothing", new byte[0], new HashMap<>(), answers);
            // Polls up to 300 times at 10 ms, idling the main looper, until both answers are in.
            for (int i = 0; i < 300 && answers.got.size() < 2; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }

            assertEquals(ConnectStatus.CONNECTED, ServiceFacade.getConnectStatus());
            assertEquals(2, answers.got.size());
            // The two replies may arrive in either order, so they are found by type instead of by
            // position.
            byte[] echoed = (byte[]) answers.got.stream().filter(a -> a instanceof byte[]).findFirst().get();
            assertEquals(42, MessageNano.mergeFrom(new RoomManager.PingUserRly(), echoed).uid);
            assertEquals(-1, answers.got.stream().filter(a -> a instanceof Integer).findFirst().get());
        } finally {
            server.stop();
            System.clearProperty(HttpEnvSetting.SERVER_PROPERTY);
        }
    }
}
