/*
 * Stand-in for xUtils 2's BitmapUtils. The app only declares an unused field of this type
 * (LeaderActivity), so the class has no members.
 */
package com.lidroid.xutils;

public class BitmapUtils {
}
