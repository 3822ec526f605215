package com.brilevia.read.testpic;

import java.io.Serializable;

/**
 * 数据实体类
 * 
 */
public class ImageItem implements Serializable {
	public String imageId;//图片id 图片ID是编写MediaStore数据库时，自动记录图片的ID值。这个值对于图片就是唯一的。 SDCard中image和video的ID是分开计算的。
	public String thumbnailPath;//略缩图地址
	public String imagePath;//图片地址
	/**
	 * Serializable, so the selection flag is kept when the item is serialized.
	 */
	public boolean isSelected = false;//是否选择
	
}
