/*
 * A model list page that also carries the average grade of the listed comments, fixed at
 * construction.
 */
package com.bellelio.android.bookreader.data;

import java.util.ArrayList;

public class CommentListInfo extends ModelListInfo {

	private float avgGrade;
	
	public CommentListInfo(ArrayList<Object> modeList, int sum, float avgGrade) {
		super(modeList, sum);
		this.avgGrade = avgGrade;
	}
	
	public float getAvgGrade(){
		return avgGrade;
	}
}
