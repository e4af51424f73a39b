/*
 * Base class of the revenue messages posted on Sly, carrying the app id and user id.
 */
package tv.athena.revenue.api.message;

import tv.athena.core.sly.SlyMessage;

public class RevenueMessage implements SlyMessage {

    protected int appId;

    protected int uid;

    public RevenueMessage(int appId, int uid) {
        this.appId = appId;
        this.uid = uid;
    }
}
