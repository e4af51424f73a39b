/* Stand-in for the YY A/B test SDK (its public part, which no registry serves): the HTTP client the config managers fetch with. */
package com.yy.abtest.http;

import java.io.IOException;
import java.util.Map;

public interface IHttpClient {
    /** GETs url with the query parameters and returns the body. */
    String get(String url, Map<String, String> params) throws IOException;
}
