package com.brilevia.read.sharephoto;

/**
 * Entry of sharephoto.ImageBucket.imageList; no field of it is read.
 */
public class ImageItem {
}
