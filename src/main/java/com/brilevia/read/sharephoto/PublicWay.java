/*
 * Holds static, non-final state that any code can change: a shared activity list and a selection
 * limit.
 */
package com.brilevia.read.sharephoto;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 1、这类里主要用到一个activityList动态数组，它主要是用来存放用户所有的activity，当用户想要关闭应用程序时，可以用该list来管理。<br>
 * 
 *         2、num主要是为了表明用最多能选择几张图片
 */

public class PublicWay {
    public static List<Activity> activityList = new ArrayList<Activity>();
    public static int num = 9;
}
