package com.brilevia.read.sharephoto;

import java.io.Serializable;

/**
 * One picture of a gallery bucket, as the publishing picker lists it.
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
