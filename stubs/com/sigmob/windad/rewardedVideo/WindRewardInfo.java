/* Stand-in for the Sigmob WindAd SDK: the reward a closed video earned. */
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {
}
