/*
 * Same fields as sharephoto's ImageBucket, but the list holds testpic ImageItem entries.
 */
package com.brilevia.read.testpic;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
