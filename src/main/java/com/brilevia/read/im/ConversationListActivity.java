/*
 * Shows the conversation list screen by inflating its layout; it adds no logic of its own.
 */
package com.brilevia.read.im;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brilevia.read.R;

public class ConversationListActivity extends FragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation_list);
	
	}
	


}
