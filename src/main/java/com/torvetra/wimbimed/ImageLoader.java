package com.torvetra.wimbimed;

/**
 * Only declared as a field type by some screens; images load through ImageDownloaderNew.
 */
public class ImageLoader {
}
