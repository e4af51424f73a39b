/*
 * Stand-in for the revenue SDK base (package absent, outside code): one app's revenue services.
 */
package com.yy.mobile.framework.revenuesdk;

import com.yy.mobile.framework.revenuesdk.gift.IGiftService;
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayService;

public interface IRevenue {
    IGiftService getGiftService();

    IAppPayService getAppPayService();
}
