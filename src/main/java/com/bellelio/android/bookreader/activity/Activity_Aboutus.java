package com.bellelio.android.bookreader.activity;

/**
 * 关于我们, from the personal centre: the same page as the store's AboutActivity.
 */
public class Activity_Aboutus extends AboutActivity {
}
