package com.torvetra.wimbimed;

/**
 * The same downloader as ImageDownloaderNew, under the name some screens use.
 */
public class ImageDownloader extends ImageDownloaderNew {
}
