/*
 * Settings screen with four on/off switches, each backed by an int stored in SharedPreManager
 * under its own key. A value of 0 means off and any other value means on. initDatas loads the four
 * ints and sets each ImageView's selected state from them. onClick flips the clicked switch
 * between 0 and 1, updates its view and writes the value back at once, so the stored value and the
 * view stay in step.
 */
package com.brilevia.read.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brilevia.read.R;
import com.brilevia.read.SharedPreManager;
import com.brilevia.read.uibase.BaseActivity;

/**
 * 设置中心
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private ImageView img_mess_voice, img_mess_new, img_refresh_pic,
			img_save_flow;
	/**
	 * In-memory copies of the stored flags; onClick decides the new state from these, not from the
	 * view's selected state.
	 */
	private int MESS_VOICE, MESS_NEW, REFRESH_PIC, SAVE_FLOW;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initViews();
		initDatas();
		bindListener();
	}

	@Override
	public void initViews() {
		img_mess_voice = (ImageView) findViewById(R.id.switch_mess_voice);
		img_mess_new = (ImageView) findViewById(R.id.switch_mess_new);
		img_refresh_pic = (ImageView) findViewById(R.id.switch_refresh_pic);
		img_save_flow = (ImageView) findViewById(R.id.switch_save_flow);
	}

	@Override
	public void bindListener() {
		img_mess_voice.setOnClickListener(this);
		img_mess_new.setOnClickListener(this);
		img_save_flow.setOnClickListener(this);
		img_refresh_pic.setOnClickListener(this);
		findViewById(R.id.tvLeft).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	@Override
	public void initDatas() {
		// Missing keys default to 0, so on first use every switch shows unselected.
		MESS_VOICE = SharedPreManager.getInstance().getInt("mess_voice", 0);
		MESS_NEW = SharedPreManager.getInstance().getInt("mess_new", 0);
		REFRESH_PIC = SharedPreManager.getInstance().getInt("refresh_pic", 0);
		SAVE_FLOW = SharedPreManager.getInstance().getInt("save_flow", 0);
		// Only 0 counts as off: a stored 2 would show as selected, and the first click would then
		// write 0.
		if (MESS_VOICE == 0) {
			img_mess_voice.setSelected(false);
		} else {
			img_mess_voice.setSelected(true);
		}

		if (MESS_NEW == 0) {
			img_mess_new.setSelected(false);
		} else {
			img_mess_new.setSelected(true);
		}

		if (REFRESH_PIC == 0) {
			img_refresh_pic.setSelected(false);
		} else {
			img_refresh_pic.setSelected(true);
		}

		if (SAVE_FLOW == 0) {
			img_save_flow.setSelected(false);
		} else {
			img_save_flow.setSelected(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_mess_voice:

			// The same toggle pattern is used in all four cases: the view, the field and the
			// preference change together, so reopening the screen shows the same state.
			if (MESS_VOICE == 0) {
				img_mess_voice.setSelected(true);
				MESS_VOICE = 1;
				SharedPreManager.getInstance().setInt("mess_voice", MESS_VOICE);
			} else {
				img_mess_voice.setSelected(false);
				MESS_VOICE = 0;
				SharedPreManager.getInstance().setInt("mess_voice", MESS_VOICE);
			}

			break;
		case R.id.switch_mess_new:
			if (MESS_NEW == 0) {
				img_mess_new.setSelected(true);
				MESS_NEW = 1;
				SharedPreManager.getInstance().setInt("mess_new", MESS_NEW);
			} else {
				img_mess_new.setSelected(false);
				MESS_NEW = 0;
				SharedPreManager.getInstance().setInt("mess_new", MESS_NEW);
			}
			break;
		case R.id.switch_refresh_pic:
			if (REFRESH_PIC == 0) {
				img_refresh_pic.setSelected(true);
				REFRESH_PIC = 1;
				SharedPreManager.getInstance().setInt("refresh_pic", REFRESH_PIC);
			} else {
				img_refresh_pic.setSelected(false);
				REFRESH_PIC = 0;
				SharedPreManager.getInstance().setInt("refresh_pic", REFRESH_PIC);
			}
			break;
		case R.id.switch_save_flow:
			if (SAVE_FLOW == 0) {
				img_save_flow.setSelected(true);
				SAVE_FLOW = 1;
				SharedPreManager.getInstance().setInt("save_flow", SAVE_FLOW);
			} else {
				img_save_flow.setSelected(false);
				SAVE_FLOW = 0;
				SharedPreManager.getInstance().setInt("save_flow", SAVE_FLOW);
			}

			break;
		default:
			break;
		}
	}
}
