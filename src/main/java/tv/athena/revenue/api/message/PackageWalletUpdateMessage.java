/*
 * Wraps an SDK package wallet update with the app id and uid passed to RevenueMessage, so
 * subscribers can tell which app and user it concerns.
 */
package tv.athena.revenue.api.message;

import com.yy.mobile.framework.revenuesdk.gift.model2.PackageWalletUpdateInfo;

/**
 * Posted on SlyBus when the user's package wallet changes.
 */
public class PackageWalletUpdateMessage extends RevenueMessage {

    private PackageWalletUpdateInfo packageWalletUpdateInfo;

    public PackageWalletUpdateMessage(int appId, int uid, PackageWalletUpdateInfo packageWalletUpdateInfo) {
        super(appId, uid);
        this.packageWalletUpdateInfo = packageWalletUpdateInfo;
    }
}
