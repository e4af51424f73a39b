/*
 * Builds a report query string from ordered parameters and a JSON list of field names.
 */
package com.brilano.book.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class CopyrightUtilsTest {

    @Test
    public void reportParametersBecomeAnEncodedQueryAndFieldsAJsonList() {
        CopyrightUtils param = new CopyrightUtils();
        param.put("bookId", null);
        param.put("type", "enter reader&x");
        param.put("time", 1700000000L);
        // Parameters keep their insertion order. The null value becomes an empty "bookId=", the
        // space encodes as "+", "&" as "%26", and the long prints as plain digits after a leading
        // "?".
        assertEquals("?bookId=&type=enter+reader%26x&time=1700000000", param.toQueryString());
        // With no parameters the result is empty, with no lone "?".
        assertEquals("", new CopyrightUtils().toQueryString());

        assertEquals("[\"nSaleStatus\",\"nVersion\"]",
                CopyrightUtils.getInstance().buildQueryField(Arrays.asList("nSaleStatus", "nVersion")));
    }
}
