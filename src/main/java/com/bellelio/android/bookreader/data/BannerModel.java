/*
 * Serializable holder for one banner: a type code, an image URL and a linked book ID.
 */
package com.bellelio.android.bookreader.data;

import java.io.Serializable;

public class BannerModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public int mType ;

    public String mImgUrl;

    public String mBookID;

}
