/* Stand-in for the Mintegral ad SDK: a creative with its video (none here). */
package com.mintegral.msdk.base.entity;

import com.mintegral.msdk.out.Campaign;

public class CampaignEx extends Campaign {
    public int getVideoSize() {
        return 0;
    }
}
