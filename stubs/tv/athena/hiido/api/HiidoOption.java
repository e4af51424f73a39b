/* Stand-in for the Athena statistics service (see HiidoService): the settings handed to init. */
package tv.athena.hiido.api;

import com.yy.hiidostatis.api.OnStatisListener;

public class HiidoOption {
    String appKey;
    String appId;
    String version;
    String channel;
    OnStatisListener statisListener;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setStatisListener(OnStatisListener statisListener) {
        this.statisListener = statisListener;
    }
}
