package com.brilevia.read.testpic;

import java.util.ArrayList;
import java.util.List;

/**
 * Photos queued for the next post: file paths, at most 9 (callers check the size).
 */
public class Bimp {
	public static List<String> drr = new ArrayList<String>();
}
