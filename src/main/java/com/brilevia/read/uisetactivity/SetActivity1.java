/*
 * In initViews, the activity finds the R.id.tv text view and fills it with a fixed string, while
 * initDatas and bindListener do nothing. Its Handler prints messages whose what is 0 or 1 to
 * standard output.
 */
package com.brilevia.read.uisetactivity;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.brilevia.read.R;
import com.brilevia.read.uibase.BaseActivity;

public class SetActivity1 extends BaseActivity {

	private TextView title;
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Any other what value matches no case and is ignored.
			switch (msg.what) {
			case 0:{
				System.out.println("fale :" + msg.toString());
				break;
			}
			case 1:{
				System.out.println("success :" + msg.toString());
				break;
			}
			}
			
		}
	};
	
	@Override
	public void initViews() {
		// findViewById returns null if the current content view has no R.id.tv, and setText would
		// then throw.
		title = (TextView) findViewById(R.id.tv);
		title.setText("1111111111111111");
	}

	@Override
	public void initDatas() {
	}

	@Override
	public void bindListener() {
	}
}
