package tv.athena.imageloader.api;

import tv.athena.core.axis.AxisProvider;
import tv.athena.imageloader.ImageloaderService;

/**
 * What the service registration of ImageloaderService (@ServiceRegister) generates: Axis builds it.
 */
public final class IImageloaderService$$AxisBinder implements AxisProvider<IImageloaderService> {
    @Override
    public IImageloaderService buildAxisPoint(Class<IImageloaderService> service) {
        return new ImageloaderService();
    }
}
