/*
 * Groups one album's images; count is a separate field, not derived from imageList's size.
 */
package com.brilevia.read.sharephoto;

import java.util.List;

/**
 * 相册实体类
 * 
 */
public class ImageBucket {
  public int count = 0;//图片数量
  public String bucketName;//相册名字
  public List<ImageItem> imageList;//每个相册下的相册数据
}
