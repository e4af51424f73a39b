/*
 * Axis calls buildAxisPoint to get the revenue service, and each call returns a new
 * RevenueService.
 */
package tv.athena.revenue.api;

import tv.athena.core.axis.AxisProvider;
import tv.athena.revenue.hide.RevenueService;

public final class IRevenueService$$AxisBinder implements AxisProvider<IRevenueService> {
    @Override
    public IRevenueService buildAxisPoint(Class<IRevenueService> service) {
        return new RevenueService();
    }
}
