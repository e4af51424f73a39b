package tv.athena.imageloader.api

/**
 * Settings handed to IImageloaderService.config; the service only keeps them.
 */
class ImageloaderConfig
