/*
 * Builds a ReportBehavior and checks its joined string. It then posts the string through the
 * client from the API server rule and checks the reply's code and data. A second test checks that
 * the builder refuses a report that has no behavior.
 */
package com.brilano.book.core.report.behavior;

import static org.junit.Assert.assertEquals;

import com.brilano.book.core.ApiServerRule;
import com.brilano.book.core.report.model.ReportBehavior;
import com.brilano.book.repository.ApiResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Behaviour reports: the fields joined as behavior[:id][:type][:value] and posted to the book server. */
@RunWith(RobolectricTestRunner.class)
public class BehaviorReportTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    @Test
    public void aReportIsJoinedAndAccepted() {
        // The type is empty, so readbook, 10001, an empty type and 3 join as readbook:10001:3; the
        // empty field adds no separator of its own.
        String value = new ReportBehavior.Builder().setBehavior("readbook").setSpecifyId("10001").setType("").setValue("3").build().joinFields();
        assertEquals("readbook:10001:3", value);

        ApiResponse<String> answer = server.create(BehaviorReportNetApi.class).reportBehavoir(value).blockingFirst();
        assertEquals(0, answer.getCode());
        assertEquals("ok", answer.getData());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aReportNeedsABehavior() {
        new ReportBehavior.Builder().setSpecifyId("10001").build();
    }
}
