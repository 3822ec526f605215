/*
 * Shows one contact's details, passed in as seven string extras on the launching Intent, and
 * offers buttons to close the screen or phone the contact. onCreate copies each extra into a field
 * and its TextView, then setLis wires the buttons. The call button reads the phone field stored
 * during onCreate.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;

public class Activity_AddressDetail extends Activity {
	TextView txt1, txt2, txt3, txt4, txt5, txt6, txt7;
	String username;
	String usernick;
	String useremail;
	String position;
	String department;
	String usersex;
	ImageView close, boda;
	String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressdetail);
		close = (ImageView) this.findViewById(R.id.close);
		boda = (ImageView) this.findViewById(R.id.boda);
		txt1 = (TextView) this.findViewById(R.id.txt1);
		txt2 = (TextView) this.findViewById(R.id.txt2);
		txt3 = (TextView) this.findViewById(R.id.txt3);
		txt4 = (TextView) this.findViewById(R.id.txt4);
		txt5 = (TextView) this.findViewById(R.id.txt5);
		txt6 = (TextView) this.findViewById(R.id.txt6);
		txt7 = (TextView) this.findViewById(R.id.txt7);
		Intent it = getIntent();

		// Extra keys map to views as follows: name to txt1, sex to txt2, phone to txt3, email to
		// txt4, department to txt5, position to txt6 and nickname to txt7. A missing extra yields
		// null, which setText shows as empty.
		username = it.getStringExtra("username");
		usernick = it.getStringExtra("usernick");
		useremail = it.getStringExtra("useremail");
		position = it.getStringExtra("userposition");
		department = it.getStringExtra("userdepart");
		usersex = it.getStringExtra("usersex");
		phone = it.getStringExtra("userphone");
		txt1.setText(username);
		txt2.setText(usersex);
		txt3.setText(phone);
		txt4.setText(useremail);
		txt5.setText(department);
		txt6.setText(position);
		txt7.setText(usernick);
		setLis();

	}

	public void setLis() {
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity_AddressDetail.this.finish();

			}
		});
		boda.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("拨打电话");
				Intent i = new Intent();
				// ACTION_CALL places the call directly rather than opening the dialer, and the
				// platform requires the CALL_PHONE permission for it.
				i.setAction(Intent.ACTION_CALL);
				i.setData(Uri.parse("tel:" + phone));
				startActivity(i);
			}
		});
	}
}
