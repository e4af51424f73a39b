/*
 * Supplies IRevenueUIService to the Axis service lookup: each buildAxisPoint call returns a new
 * RevenueUIServiceImpl whatever class argument is passed.
 */
package com.brilano.book.liveroom.revenue.gift.core;

import tv.athena.core.axis.AxisProvider;

public final class IRevenueUIService$$AxisBinder implements AxisProvider<IRevenueUIService> {
    @Override
    public IRevenueUIService buildAxisPoint(Class<IRevenueUIService> service) {
         return new RevenueUIServiceImpl();
    }
}
