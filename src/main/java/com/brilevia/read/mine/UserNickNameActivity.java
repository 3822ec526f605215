/*
 * Nickname editor: Save (tvRight) stores the typed text under "nickName", sets
 * CommonData.ISUPLOADNAME and closes the screen, while Back only closes it. UserInfoActivity shows
 * the new value in onResume and sends it in uploadInfo; nothing is sent to the server here.
 */
package com.brilevia.read.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brilevia.read.R;
import com.brilevia.read.SharedPreManager;
import com.brilevia.read.comm.CommonData;
import com.brilevia.read.uibase.BaseActivity;

public class UserNickNameActivity extends BaseActivity {
    private String nickName;
    private EditText et_nick;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_nick);
        initViews();
        initDatas();
        bindListener();
    }

    @Override
    public void initViews() {
        et_nick= (EditText) findViewById(R.id.et_nick);

    }

    @Override
    public void bindListener() {
        findViewById(R.id.tvLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tvRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is stored as typed, with no trimming or empty check, so an empty
                // nickname replaces the old one.
                nickName=et_nick.getText().toString();
                SharedPreManager.getInstance().setString("nickName",nickName);
                CommonData.ISUPLOADNAME = true;
                finish();
            }
        });
    }

    @Override
    public void initDatas() {

    }
}
