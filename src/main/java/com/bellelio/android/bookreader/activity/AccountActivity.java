/*
 * Shows the user's account balance and runs a multi-step recharge flow over HTTP, with every
 * request going through one shared HttpUtils instance. On creation it fetches the balance by
 * device id, shows it, and saves it as "userAmount" in the "config" preferences. The charge button
 * opens a pay-type picker and then a PayDialog. Type 1 asks GT.GetPayType for a mode and then goes
 * through getContentSId, a verification-code dialog, goPay, goOrderno and goCharge. Types 2 and 3
 * go through doDXCharge, the same code dialog and submitVerify. The fields contentSid, order and
 * mDialog carry state between these asynchronous steps, so each step relies on earlier steps of
 * the same flow having filled them.
 */
package com.bellelio.android.bookreader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.StringUtils;
import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.bean.PriceBean;
import com.bellelio.android.bookreader.customui.PayDialog;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.util.LoadingDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 充值中心
 */

public class AccountActivity extends Activity implements View.OnClickListener
{

    private final int SDK_PAY_FLAG = 1;
    private Context mContext;
    private ImageView topBarBackImg;// 退出当前Activity
    private TextView topBarTv2;// 顶部标题文字
    private Button chongzhiBtn;
    private LinearLayout goumaiLayout;
    private LinearLayout xiaofeiLayout;
    private TextView yueTv;
    /**
     * Balance text with two decimals. It stays "0" until getYue or goCharge gets a balance, and it
     * is handed to PayDialog as the shown balance.
     */
    private String kuaidian = "0";
    private SharedPreferences sp;
    /**
     * Whole response body of the content-id request. getContentSId stores it, and the verification
     * dialog later passes it to goPay, which extracts "goodid" and "orderno" from it.
     */
    private String contentSid = "";
    /**
     * Order number made by getContentSId. goOrderno and goCharge read this field instead of taking
     * a parameter, so they assume getContentSId ran earlier in the same charge flow.
     */
    private String order = "";
    private HttpUtils httpUtils;
    private PayDialog payDialog;
    /**
     * Mode picker shown when GT.GetPayType reports mode 2. Both of its options dismiss it before
     * requesting a content id.
     */
    Dialog mChooseDialog;
    /**
     * Verification-code dialog. goOrderno, goCharge and submitVerify dismiss it through this
     * field, so it always refers to the code dialog opened most recently.
     */
    Dialog mDialog;

    /**
     * 打开当前Activity
     *
     * @param c Context
     */
    public static void start(Context c)
    {
        // Launches with no extras, because the screen loads its own data in onCreate.
        Intent intent = new Intent(c, AccountActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        mContext = AccountActivity.this;

        // Same "config" file that the balance callbacks write "userAmount" into.
        sp = getSharedPreferences("config", MODE_PRIVATE);
        // Ten-second timeout given in milliseconds. This single client serves every request in
        // this screen and is also handed to GT.GetPayType.
        httpUtils = new HttpUtils(10 * 1000);
        initView();

        // The loading indicator opened here is closed by either the success or the failure
        // callback of getYue.
        LoadingDialog.isLoading(mContext);
        getYue();
    }

    //初始化控件
    private void initView()
    {
        topBarBackImg = (ImageView) findViewById(R.id.fanhui);
        topBarBackImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        topBarTv2 = (TextView) findViewById(R.id.tv_title_top_bar);
        topBarTv2.setText("我的账户");
        // The button and both layouts share this activity's onClick, which dispatches on the view
        // id.
        chongzhiBtn = (Button) findViewById(R.id.account_btn);
        chongzhiBtn.setOnClickListener(AccountActivity.this);
        goumaiLayout = (LinearLayout) findViewById(R.id.goumai_layout);
        goumaiLayout.setOnClickListener(AccountActivity.this);
        xiaofeiLayout = (LinearLayout) findViewById(R.id.xiaofei_layout);
        xiaofeiLayout.setOnClickListener(AccountActivity.this);

        yueTv = (TextView) findViewById(R.id.yue_tv);
    }

    //获取我的账户余额
    private void getYue()
    {
        // The balance is looked up by the telephony device id, which is formatted into GetYuEURL.
        TelephonyManager tm = (TelephonyManager) getSystemService(Activity.TELEPHONY_SERVICE);
        String deviceid = tm.getDeviceId();
        // A cached response for this GET may be reused for at most one second, so repeated balance
        // queries, such as those made after a recharge, reach the server.
        httpUtils.configCurrentHttpCacheExpiry(1000);
        Log.i("info", "deviceid=" + deviceid);
        httpUtils.send(HttpRequest.HttpMethod.GET, String.format(Constants.GetYuEURL, deviceid), new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> response)
            {
                String result = response.result;
                Log.i("info", "result===" + result);

                // Loading is closed before parsing, so it disappears even when the body is not
                // valid JSON.
                LoadingDialog.finishLoading();
                try
                {
                    JSONObject obj = new JSONObject(result);
                    // Only code 200 with a non-null "data" object updates anything. Any other
                    // reply leaves the shown and stored balance unchanged.
                    if (obj.optInt("code") == 200)
                    {
                        JSONObject obj2 = obj.optJSONObject("data");
                        if (obj2 != null)
                        {
                            // optDouble yields NaN when "amount" is absent instead of throwing.
                            double ammount = obj2.optDouble("amount");//余额
                            String member1 = obj2.optString("member1");
                            String member2 = obj2.optString("member2");
                            String member3 = obj2.optString("member3");
                            if ("10".equals(member1))
                            {
                            }
                            // Formats to two fixed decimals: 12.5 becomes "12.50" and 3 becomes
                            // "3.00". The same string is saved, kept in kuaidian and shown.
                            DecimalFormat myformat = new DecimalFormat("0.00");
                            String str = myformat.format(ammount);
                            SharedPreferences.Editor editor = mContext.getSharedPreferences("config",
                                    Activity.MODE_PRIVATE).edit();
                            editor.putString("userAmount", "" + str);
                            // commit writes synchronously, so the value is stored before the text
                            // view changes.
                            editor.commit();
                            kuaidian = str + "";
                            yueTv.setText("余额：" + kuaidian);
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String message)
            {

                LoadingDialog.finishLoading();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Only the three views registered in initView are routed to screens here. Any other id is
        // ignored.
        switch (v.getId())
        {
            case R.id.account_btn:
                showPayType();
                break;
            case R.id.xiaofei_layout:
                BuyActivity.start(mContext);
                break;
            case R.id.goumai_layout:
                BuyBookListActivity.start(mContext);
                break;
            default:
                break;
        }
    }

    private void showPayType()
    {
        final Dialog payTypeDialog = new Dialog(mContext, R.style.Translucent_Dialog);
        payTypeDialog.setCanceledOnTouchOutside(false);
        LayoutInflater lif = LayoutInflater.from(mContext);
        View view = lif.inflate(R.layout.dialog_pay_type_layout, null);
        payTypeDialog.setContentView(view);
        payTypeDialog.setCanceledOnTouchOutside(false);
        payTypeDialog.show();

        // Each option closes this picker and opens the pay dialog with a fixed type: tvYD gives 1,
        // tvDXDB gives 2 and tvYDBY gives 3.
        TextView tvYD = (TextView) view.findViewById(R.id.tvYD);
        TextView tvDXDB = (TextView) view.findViewById(R.id.tvDXDB);
        TextView tvYDBY = (TextView) view.findViewById(R.id.tvYDBY);

        tvYD.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (payTypeDialog != null)
                {
                    payTypeDialog.dismiss();
                }
                showPayDialog(1);
            }
        });
        tvDXDB.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (payTypeDialog != null)
                {
                    payTypeDialog.dismiss();
                }
                showPayDialog(2);
            }
        });
        tvYDBY.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (payTypeDialog != null)
                {
                    payTypeDialog.dismiss();
                }
                showPayDialog(3);
            }
        });

    }


    private void showPayDialog(final int payType)
    {
        // A new PayDialog is built on every call. Its callback routes on the pay type it reports:
        // 1 goes through GT.GetPayType, while 2 and 3 both go to doDXCharge.
        payDialog = new PayDialog(AccountActivity.this, R.style.ActivityDialog, payType);
        payDialog.setClick(new PayDialog.Click()
        {
            @Override
            public void OnClick(final PriceBean bean, final int pos, final String phoneNum, final int payType)
            {

                if (payType == 1)
                {
                    // The listener's own payType parameter shadows the outer one. The switch below
                    // therefore reads the mode that GT.GetPayType reports, not the dialog's type,
                    // and that mode is what gets passed on.
                    GT.GetPayType(httpUtils, new GT.GetPayTypeListener()
                    {
                        @Override
                        public void success(int payType)
                        {
                            switch (payType)
                            {
                                // Mode 0 requests a content id with msgorver 2, and mode 1
                                // requests one with msgorver 1. Values outside 0 to 2 match no
                                // case, so nothing happens.
                                case 0:
                                    getContentSId(bean, phoneNum, payType, 2);
                                    break;

                                case 1:
                                    getContentSId(bean, phoneNum, payType, 1);
                                    break;

                                // Mode 2 lets the user choose between the two msgorver values.
                                case 2:                                // 双计费模式
                                    showChooseDialog(bean, phoneNum, payType);
                                    break;
                            }
                        }

                        @Override
                        public void fail()
                        {
                        }
                    });
                }
                else if (payType == 2)
                {//电信服务
                    // doDXCharge turns this type 2 into request type 0.
                    doDXCharge(bean, phoneNum, payType);
                }
                else if (payType == 3)
                {//移动版本
                    // doDXCharge turns this type 3 into request type 1.
                    doDXCharge(bean, phoneNum, payType);
                }
            }
        });
        // Shows the last known balance, which is still "0" if getYue has not succeeded.
        payDialog.setYue(kuaidian + "");//余额
        payDialog.show();
    }

    private void getKuaidian()
    {

    }

    /**
     * 短信计费方式
     */
    private void getContentSId(final PriceBean bean, final String phoneNum, int payType, int msgorver)
    {
        String price = bean.getPrice();
        String orderName = URLEncoder.encode("示例应用兑换金币");
        int aPrice = 0;
        // A price string containing "0." is parsed as a float and scaled to cents, so "0.01" gives
        // 1 and "10.5" gives 1050. Other strings are parsed as whole numbers, so "5" gives 500.
        if (price.contains("0."))
        {//带小数点
            float v = Float.parseFloat(price);
            aPrice = (int) (v * 100);//0.01  转换为分为单位
        }
        else
        {
            aPrice = Integer.parseInt(price);
            aPrice = aPrice * 100;        //1  转换为分为单位
        }
        TelephonyManager tm = (TelephonyManager) getSystemService(Activity.TELEPHONY_SERVICE);
        String deviceid = tm.getDeviceId();
        deviceid = "";
        // The pay code depends on the raw price string and on the msgorver value the caller chose.
        String payCode = Constants.getPayCode(price, msgorver);
        // A fresh number replaces any order from an earlier attempt.
        order = Constants.getorderno();
        // The order number sent to the server is "FH" followed by the order number, with deviceid
        // prepended.
        String coporderno = "FH" + order;
        coporderno = deviceid + coporderno;
        // GetContentIdURL is filled with the pay code, the prefixed order number and the phone
        // number, in that order.
        String Url = String.format(Constants.GetContentIdURL, payCode, coporderno, phoneNum);
        Log.i("info", "GetContentIdURL=" + Url);
        httpUtils.send(HttpRequest.HttpMethod.GET, Url, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> response)
            {
                Log.i("info", "ResponseInfo=" + response.result);
                // The body is stored before ret is checked, so any reply replaces the previous
                // body.
                contentSid = response.result;
                Log.i("info", "contentSid=" + contentSid);
                String ret = Constants.getInfoFromJson(response.result, "ret");
                // ret "2" opens the verification dialog in mode 1 and shows the server's msg. ret
                // "3" opens the reply notice. ret "-1" reports failure. Any other ret changes
                // nothing visible.
                if ("2".equals(ret))
                {
                    showVerifyCodeDialog(bean, phoneNum, 1, "");
                    //弹出验证码框
                    String msg = Constants.getInfoFromJson(response.result, "msg");
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
                else if ("3".equals(ret))
                {
                    showMsgDialog();
                    Toast.makeText(mContext, "下单成功，请在短信里回复操作", Toast.LENGTH_SHORT).show();
                }
                else if ("-1".equals(ret))
                {
                    Toast.makeText(mContext, "下单失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException exception, String message)
            {
                Log.i("info", "GetContentIdURLError=" + message);
                // A network failure only shows a toast, and contentSid keeps its previous value.
                Toast.makeText(mContext, "充值失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //支付信息确认
    private void goPay(String contentSId, String verCode, String price, final String phoneNum)
    {
        // contentSId is the raw JSON body saved by getContentSId. Its "goodid" and "orderno"
        // values, together with the typed code, fill ChargeURL.
        String payCode = Constants.getInfoFromJson(contentSId, "goodid");
        String orderno = Constants.getInfoFromJson(contentSId, "orderno");
        String Url = String.format(Constants.ChargeURL, payCode, verCode, orderno);
        Log.i("info", "Account--> ChargeURL=" + Url);

        // This indicator is closed further down the chain, either in goOrderno's failure callback
        // or in goCharge.
        LoadingDialog.isLoading(mContext);
        httpUtils.send(HttpRequest.HttpMethod.GET, Url, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> response)
            {
                String result = response.result;
                Log.i("info", "Account Pay result===" + result);
                String ret = Constants.getInfoFromJson(result, "ret");
                // Only ret "9" continues to the pre-payment step. Every other ret shows a failure
                // toast.
                if ("9".equals(ret))
                {
                    goOrderno(price, phoneNum, contentSId);
                }
                else
                {
                    Toast.makeText(mContext, "充值失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException exception, String message)
            {

                Toast.makeText(mContext, "充值失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    //预支付
    private void goOrderno(final String price, final String phoneNum, final String contentSId)
    {
        TelephonyManager tm = (TelephonyManager) getSystemService(Activity.TELEPHONY_SERVICE);
        String deviceid = tm.getDeviceId();
        String orderno = order;
        // Formats the device id, the raw price string, the phone number and the stored order
        // number into urlpath_orderNo.
        String url = String.format(Constants.urlpath_orderNo, deviceid, price, phoneNum, orderno);
        System.out.println("urlpath_orderNo: " + url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> response)
            {
                String result = response.result;
                Log.i("info", "urlpath_orderNo result===" + result);

                try
                {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.optInt("code");
                    // Only code 200 moves on to goCharge. Other codes end the chain here.
                    if (code == 200)
                    {
                        goCharge(price, phoneNum, contentSId);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String message)
            {

                // On failure, closes both the loading indicator opened in goPay and the
                // verification dialog.
                LoadingDialog.finishLoading();
                if (mDialog != null)
                {
                    mDialog.dismiss();
                }
            }
        });
    }

    //支付信息确认
    @SuppressLint("CommitPrefEdits")
    private void goCharge(final String price, final String phoneNum, final String contentSId)
    {
        TelephonyManager tm = (TelephonyManager) getSystemService(Activity.TELEPHONY_SERVICE);
        String deviceid = tm.getDeviceId();
        String orderno = order;
        // Sends the same four values as the pre-payment request, this time to UserRechargeURL.
        String url = String.format(Constants.UserRechargeURL, deviceid, price, phoneNum, orderno);
        System.out.println("UserRechargeURL: " + url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> response)
            {
                String result = response.result;
                Log.i("info", "UserRechargeURL=== " + result);

                // The verification dialog is closed on any reply from this step, before the body
                // is parsed.
                if (mDialog != null)
                {
                    mDialog.dismiss();
                }
                try
                {
                    JSONObject obj = new JSONObject(result);
                    if (obj.optInt("code") == 200)
                    {
                        LoadingDialog.finishLoading();
                        // On 200 the new balance comes straight from this reply's "data" object
                        // and is formatted, stored and shown just as in getYue.
                        double ammount = obj.optJSONObject("data").optDouble("amount");//余额
                        DecimalFormat myformat = new DecimalFormat("0.00");
                        String str = myformat.format(ammount);
                        SharedPreferences.Editor editor = mContext.getSharedPreferences("config",
                                Activity.MODE_PRIVATE).edit();
                        editor.putString("userAmount", "" + str);
                        editor.commit();
                        kuaidian = str + "";
                        yueTv.setText("余额：" + kuaidian);
                    }
                    else
                    {
                        String msg = obj.optString("msg");
                        // A non-empty msg is shown and ends the flow. With no msg, the balance is
                        // re-queried after a three-second pause, and getYue's callback then closes
                        // the loading indicator.
                        if (msg != null && !msg.equals(""))
                        {
                            LoadingDialog.finishLoading();
                            Toast.makeText(mContext, msg + "", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            try
                            {
                                Thread.sleep(3000);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                            getYue();
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String message)
            {

                LoadingDialog.finishLoading();
                if (mDialog != null)
                {
                    mDialog.dismiss();
                }
            }
        });
    }

    private void showChooseDialog(final PriceBean bean, final String phoneNum, final int payType)
    {
        // Offers the two msgorver choices for mode 2: tv_msg requests with 1 and tv_ver requests
        // with 2.
        mChooseDialog = new Dialog(mContext, R.style.Translucent_Dialog);
        mChooseDialog.setCanceledOnTouchOutside(false);
        LayoutInflater lif = LayoutInflater.from(mContext);
        View view = lif.inflate(R.layout.dialog_choose_type_layout, null);
        mChooseDialog.setContentView(view);
        mChooseDialog.setCanceledOnTouchOutside(false);
        mChooseDialog.show();

        TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        TextView tv_ver = (TextView) view.findViewById(R.id.tv_ver);
        tv_msg.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mChooseDialog.dismiss();
                getContentSId(bean, phoneNum, payType, 1);
            }
        });
        tv_ver.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mChooseDialog.dismiss();
                getContentSId(bean, phoneNum, payType, 2);
            }
        });
    }

    private void showMsgDialog()
    {
        // Notice shown after ret "3". Its OK button closes it and re-queries the balance so the
        // screen reflects any change since the order.
        final Dialog msgDialog = new Dialog(mContext, R.style.Translucent_Dialog);
        msgDialog.setCanceledOnTouchOutside(false);
        LayoutInflater lif = LayoutInflater.from(mContext);
        View view = lif.inflate(R.layout.dialog_msg_layout, null);
        msgDialog.setContentView(view);
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.show();

        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                msgDialog.dismiss();
                getYue();
            }
        });
    }

    /**
     * @param bean    价格等实体
     * @param payType 1 短信 2 电信
     */
    private void showVerifyCodeDialog(final PriceBean bean, final String phoneNum, final int payType, final String oderNo)
    {
        // Logs the price, phone number, mode and order number this dialog was opened with.
        System.out.println("Price " + bean.getPrice() + " phoneNum " + phoneNum + "  payType " + payType + "  oderNo " + oderNo);
        // The dialog is assigned to the field so later network callbacks can dismiss it. Opening
        // another dialog replaces the reference.
        mDialog = new Dialog(mContext, R.style.Translucent_Dialog);
        mDialog.setCanceledOnTouchOutside(false);
        LayoutInflater lif = LayoutInflater.from(mContext);
        View view = lif.inflate(R.layout.dialog_edit_vercode_layout, null);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        final EditText et_verCode = (EditText) view.findViewById(R.id.et_verCode);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        // Cancelling only closes the dialog and sends no request.
        tv_cancle.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mDialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty code shows a toast and leaves the dialog open for another try.
                String verCode = et_verCode.getText().toString();
                if (!StringUtils.isEmpty(verCode))
                {
                    // Mode 1 ignores oderNo and sends the stored contentSid to goPay. Any other
                    // mode submits oderNo and the code to submitVerify.
                    if (payType == 1)
                    {
                        System.out.println("verCode  " + verCode + "  Price " + bean.getPrice() + "   phoneNum " + phoneNum);
                        //短信付费
                        goPay(contentSid, verCode, bean.getPrice(), phoneNum);
                    }
                    else
                    {
                        submitVerify(oderNo, verCode);
                    }
                }
                else
                {
                    Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void doDXCharge(final PriceBean bean, final String phoneNum, int payType)
    {
        TelephonyManager tm = (TelephonyManager) getSystemService(Activity.TELEPHONY_SERVICE);
        String deviceid = tm.getDeviceId();
        // Type 2 becomes 0 and type 3 becomes 1 in the request. Any other type stays 0.
        int type = 0;
        if (payType == 2)
        {//电信
            type = 0;
        }
        else if (payType == 3)
        {
            type = 1;
        }
        // SendMessageDXURL takes the phone number, the device id and that type, in that order.
        httpUtils.send(HttpRequest.HttpMethod.GET, String.format(Constants.SendMessageDXURL, phoneNum, deviceid, type), new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> response)
            {
                Log.i("info", "SendMessageDXURL=" + response.result);
                // This local order shadows the field, so the field keeps whatever getContentSId
                // last set.
                String order = "";
                try
                {
                    JSONObject obj = new JSONObject(response.result);
                    // channel_order_no becomes the order number that the verification dialog later
                    // passes to submitVerify.
                    order = obj.optString("channel_order_no");
                    showVerifyCodeDialog(bean, phoneNum, 2, order);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException exception, String message)
            {
                // A failed request is only logged, and no dialog opens.
                Log.i("info", "SendMessageDXURLError" + message);

            }
        });
    }

    private void submitVerify(final String orderNo, String code)
    {
        // SubmitVerifyURL is filled with the order number, the typed code and the same item name
        // twice.
        httpUtils.send(HttpRequest.HttpMethod.GET,
                String.format(Constants.SubmitVerifyURL, orderNo, code, "示例应用兑换金币", "示例应用兑换金币"),
                new RequestCallBack<String>()
                {
                    @Override
                    public void onSuccess(ResponseInfo<String> response)
                    {
                        Log.i("info", "SubmitVerifyURL" + response.result);
                        try
                        {
                            JSONObject obj = new JSONObject(response.result);
                            String res_code = obj.optString("res_code");
                            String msg = obj.optString("msg");
                            // res_code "0" counts as success: the balance is re-queried and a
                            // success toast is shown. Otherwise the code dialog is closed and the
                            // server's msg is shown.
                            if ("0".equals(res_code))
                            {
                                getYue(); // 成功后查询余额
                                Toast.makeText(mContext, "充值成功", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                if (mDialog != null)
                                {
                                    mDialog.dismiss();
                                }
                                Toast.makeText(mContext, msg + "", Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String message)
                    {

                    }
                });
    }

}
