/*
 * Runs PolicyInterceptor.process on ARouter postcards and records the path of each one it passes
 * or interrupts. Before consent is saved, only home and the policy pages pass. For the web page
 * route the decision depends on the extra_web_url it carries, not on the path alone.
 */
package com.brilano.book.core.init;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browse mode: until the user agrees, only home and the policy pages may be opened. */
@RunWith(RobolectricTestRunner.class)
public class PolicyInterceptorTest {

    /**
     * Paths are added in call order, so the assertions also check the order.
     */
    private final List<String> continued = new ArrayList<>();
    private final List<String> interrupted = new ArrayList<>();

    private void open(final Postcard postcard) {
        new PolicyInterceptor().process(postcard, new InterceptorCallback() {
            @Override
            public void onContinue(Postcard p) {
                continued.add(p.getPath());
            }

            @Override
            public void onInterrupt(Throwable exception) {
                // onInterrupt receives only the throwable, so the path comes from the postcard
                // captured by the closure.
                interrupted.add(postcard.getPath());
            }
        });
    }

    @Test
    public void beforeConsentOnlyHomeAndPolicyPagesPass() {
        open(new Postcard("/Home/BookIntro", "Home"));
        // Same web route as the last postcard, but with a URL that is not a policy page, so it is
        // blocked.
        open(new Postcard("/Web/WebActPage", "Web").withString("extra_web_url", "http://other.example/page.html"));
        open(new Postcard("/App/Home", "App"));
        open(new Postcard("/Web/WebActPage", "Web").withString("extra_web_url", "http://policy.example/privacyProtocolMNO.html"));

        // Of four postcards only the second two pass, in order; the blocked ones never reach
        // onContinue.
        assertEquals(List.of("/App/Home", "/Web/WebActPage"), continued);
    }

    @Test
    public void aBlockedPageEndsAtOnce() {
        open(new Postcard("/Home/BookIntro", "Home"));

        // The blocked page is reported through onInterrupt, and is not left pending.
        assertEquals(List.of("/Home/BookIntro"), interrupted);
    }

    @Test
    public void afterConsentEveryPagePasses() {
        // Consent is saved before the postcard is processed, so the interceptor sees the agreed
        // choice.
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);

        open(new Postcard("/Home/BookIntro", "Home"));

        assertEquals(List.of("/Home/BookIntro"), continued);
    }
}
