/*
 * Signature editor: Save (tvRight) stores the typed text under "usersign" and posts it with the
 * userId to the server through HttpRequestUtil, showing a wait dialog while the request runs. The
 * reply handler closes the screen only on a what 1 reply with a non-null obj; on what 0 it shows a
 * toast and keeps the screen open, so the user can retry.
 */
package com.brilevia.read.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.brilevia.read.R;
import com.brilevia.read.SharedPreManager;
import com.brilevia.read.server.HttpRequestUtil;
import com.brilevia.read.uibase.BaseActivity;
import com.brilevia.read.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class UserSignActivity extends BaseActivity{
    private String sign;
    private EditText et_sign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sign);
        initViews();
        initDatas();
        bindListener();
    }

    @Override
    public void initViews() {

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
                // The EditText is looked up on each tap because initViews leaves it unset.
                et_sign = (EditText)findViewById(R.id.et_sign);
                sign = et_sign.getText().toString();
                // The signature is saved locally before the request, so UserInfoActivity shows it
                // even if the upload fails.
                SharedPreManager.getInstance().setString("usersign",sign);
                uploadSign();
            }
            private void uploadSign() {
                // A new Handler per tap, created on the main thread, so replies are handled there.
                // what 1 with a non-null obj closes the dialog and the screen. what 0 toasts and
                // closes the dialog.
                Handler handler=new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what){
                            case 0:
                                if (msg.obj!=null){
                                    ToastUtils.showShortToast(UserSignActivity.this, msg.obj.toString());
                                }
                                dismissWaitDialog();
                                break;
                            case 1:
                                if (msg.obj!=null){
                                    dismissWaitDialog();
                                    finish();
                                }
                                break;
                        }
                    }
                };
                // The dialog is shown before the request and closed only by the handler's what 0
                // or successful what 1 branches.
                showWaitDialog(R.string.common_loading);
                Map<String, String> param = new HashMap<String, String>();
                String userId = SharedPreManager.getInstance().getString("userid","");
                param.put("userId", userId);
                // Only userId and personSign are sent; the rest of the profile goes through
                // UserInfoActivity.uploadInfo.
                param.put("personSign", sign);
                HttpRequestUtil.sendHttpPostCommonRequest("userArea/addAddress", param, handler);
            }
        });
    }

    @Override
    public void initDatas() {

    }
}
