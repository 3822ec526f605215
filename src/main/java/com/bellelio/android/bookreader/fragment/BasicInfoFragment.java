/*
 * Shows the detail page for one book: its header, rating, description and the action buttons,
 * which reflect whether the book is free, bought, on trial or downloaded. setContent fills the
 * page from a CityBookModel and decides which buttons appear. It also reads the stored balance,
 * device id and shelf id that the purchase flows need later. A broadcast receiver, registered only
 * between onStart and onStop, moves the progress bar and swaps buttons when a download ends.
 * Purchases run through asynchronous HTTP callbacks, a verification-code recharge chain
 * (getContentSId, goPay, goOrderno, goCharge), and an Alipay thread whose result returns through
 * mHandler.
 */
package com.bellelio.android.bookreader.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alipay.sdk.app.PayTask;
import com.brilevia.read.HomeActivity;
import com.hor.common.StringUtils;
import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.activity.AccountActivity;
import com.bellelio.android.bookreader.activity.BookDetailActivity;
import com.bellelio.android.bookreader.activity.CommentActivity;
import com.bellelio.android.bookreader.activity.ShelfActivity;
import com.bellelio.android.bookreader.alipay.OrderInfoUtil2_0;
import com.bellelio.android.bookreader.alipay.PayResult;
import com.bellelio.android.bookreader.bean.PriceBean;
import com.bellelio.android.bookreader.book.BookReadActivity;
import com.bellelio.android.bookreader.customui.BuyDialog;
import com.bellelio.android.bookreader.customui.PayDialog;
import com.bellelio.android.bookreader.data.Book;
import com.bellelio.android.bookreader.data.CityBookModel;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.DataManager;
import com.bellelio.android.bookreader.data.Global;
import com.bellelio.android.bookreader.data.PurchasedBooksManager;
import com.bellelio.android.bookreader.data.ShelvesDataManager;
import com.bellelio.android.bookreader.util.ImageFetcher;
import com.bellelio.android.bookreader.util.LoadingDialog;
import com.bellelio.android.bookreader.util.MyLog;
import com.bellelio.android.bookreader.util.Utils;
import com.bellelio.app.common.HttpManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose page is built by the inherited flow of getData, setContent and inflateView, and
 * which keeps the fields below as shared state between its button handlers and network callbacks.
 */
public class BasicInfoFragment extends NeedLoadFragment {
    private static final String tag = BasicInfoFragment.class.getSimpleName();

    private boolean isExpanded = false;
    /**
     * Panel holding the price and trial buttons; the setAction methods show either this panel or
     * actionContainer, not both.
     */
    private View chargeButtons;
    /**
     * Download progress bar, assigned in setSummary. It is scaled to 1000 steps, and its
     * visibility doubles as the "download in progress" marker that onStart checks.
     */
    private ProgressBar pb;
    /**
     * Non-null only between onStart and onStop, so onStop unregisters only a receiver that was
     * actually registered.
     */
    private DownloadProgressReceiver receiver;
    private IntentFilter filter = new IntentFilter(Constants.ACTION_PROGRESS);
    private View actionContainer;

    private TextView longTextView;
    /**
     * Local shelf record for this book, or null when it has not been downloaded; onPostPurchase
     * branches on this null.
     */
    private Book book;
    private TextView actionTextView;
    private TextView priceTextView;
    private View actionButton;
    private TextView pilotTextView;
    private View pilotButton;
    private TextView shortTextView;
    private TextView sumCommentTextView;
    private RatingBar ratingBar;
    /**
     * Makes the description measurement in setDescription run a single time even though its
     * pre-draw listener fires before every frame.
     */
    private boolean isInit = false;
    private boolean isDownloadDelayed = false;

    private String bookID;
    private HttpUtils httpUtils;
    private ProgressDialog mProgress = null;
    private boolean isPayDelayed = false;
    /**
     * True while the current download is the trial copy; finishDownload uses it to pick the trial
     * or the read button, and it is saved across recreation.
     */
    private boolean isDownloadProbation = false;
    private BuyDialog buyDialog;
    private PayDialog payDialog;
    /**
     * Holds the whole JSON body returned by GetContentIdURL; goPay and goCharge later pull goodid
     * and orderno out of it.
     */
    private String contentSid = "";
    /**
     * Balance parsed from the "userAmount" preference; the buy dialog compares it with price, and
     * buyBook, goCharge and getYue overwrite it after their requests.
     */
    private double kuaidian = 0;
    private boolean isTryToBuyDelayed = false;
    Dialog mChooseDialog;
    Dialog mDialog;
    /**
     * Order number created in getContentSId and reused unchanged by goOrderno, so both requests
     * refer to the same order.
     */
    private String order;
    private String userid;
    private String phone;
    private String shelfid;
    // 保存交互状态
    private String STATE_KEY_IS_DOWNLOAD_PROBATION = "isDownloadProbation";
    /**
     * Taken from the "ISBUY" argument: "1" makes a priced book free, "0" forces the charge
     * buttons, and null or any other value falls through to the membership check in
     * setActionButtons.
     */
    private String isBuy;
    private String deviceid;
    private SharedPreferences sp;
    private String bookName;
    private static final int SDK_PAY_FLAG = 1;
    private boolean isGoCommentDelayed = false;
    private static final int MSG_WHAT_PROBATION_CANCELED = 0x000a;
    /**
     * Model kept by setSummary so that shareBook can read the title and cover URL later.
     */
    private CityBookModel mBook;

    /**
     * Handler built on the thread that creates the fragment. The Alipay thread and the
     * probation-cancel thread post to it so that their UI changes run on that thread, not on the
     * worker thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case SDK_PAY_FLAG:

                        // msg.obj is the map returned by PayTask.payV2 in payZFB.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为“9000”则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            try {
                                onPostPurchase();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            long tm = System.currentTimeMillis();
                            String nowTime = String.valueOf(tm);
                            Toast.makeText(getActivity(), "支付失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Posted by onPostPurchase after the local trial copy has been turned into a
                    // full copy.
                    case MSG_WHAT_PROBATION_CANCELED:
                        setActionProbationCanceled();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Price of the book, copied from mPrice in setContent; it is used for the balance check, the
     * buy URL and the Alipay amount.
     */
    private double price = 0;

    /**
     * Registers the progress receiver for the visible lifetime of the fragment.
     */
    @Override
    public void onStart() {
        super.onStart();
        receiver = new DownloadProgressReceiver();
        getActivity().registerReceiver(receiver, filter);
        // 如果当前书是下载状态，则检查是否已下载完成
        if (pb != null && pb.getVisibility() == View.VISIBLE) {
            Book book = ShelvesDataManager.getBookByID(mActivity, bookID);
            if (book != null && Book.DOWNLOAD_SUCCESS == book.state) {
                finishDownload();
            }
        }
    }

    /**
     * Carries out actions that were put off until the user came back to this screen, typically
     * after logging in. Each flag is cleared before its action, so the action fires once, and only
     * if the user is now logged in.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isDownloadDelayed) {
            isDownloadDelayed = false;
            if (Utils.isLoggedIn(getActivity())) {
                Utils.downLoadBook(getActivity(), (CityBookModel) data,
                        isDownloadProbation);
                setActionDownloading(isDownloadProbation);
            }
        } else if (isTryToBuyDelayed) {
            isTryToBuyDelayed = false;
            if (Utils.isLoggedIn(getActivity())) {
                tryToBuy();
            }
        }
        // Set by the favourite button when the user was not logged in; a non-null user id now
        // counts as logged in for this purpose.
        if (isGoCommentDelayed && Utils.getUserID(mActivity) != null) {
            isGoCommentDelayed = false;
            goToCommentActivity();
        }
    }

    /**
     * Saves the book id and trial flag under the keys that myOnCreateView reads when the fragment
     * is recreated.
     */
    public void onSaveInstanceState(Bundle out) {
        out.putString("bookID", bookID);
        out.putBoolean(STATE_KEY_IS_DOWNLOAD_PROBATION, isDownloadProbation);
        super.onSaveInstanceState(out);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Fills the header views and assigns pb. It must run before setActionButtons, because
     * setActionDownloading, which that method can reach, uses pb.
     */
    private void setSummary(View parent, final CityBookModel data) {
        mBook = data;
        ImageView cover = (ImageView) parent
                .findViewById(R.id.iv_book_cover);
        ImageView iv_file_type_detail = (ImageView) parent
                .findViewById(R.id.iv_file_type);
        TextView title = (TextView) parent.findViewById(R.id.tv_title_info);
        TextView press = (TextView) parent.findViewById(R.id.tv_press_info);
        TextView author = (TextView) parent.findViewById(R.id.tv_author_info);
        TextView size = (TextView) parent.findViewById(R.id.tv_size_info);
        pb = (ProgressBar) parent.findViewById(R.id.pb_book_detail);
        // Progress is kept in per-mille steps: the receiver sets 1000 × mCurrentRate, so a rate of
        // 0.25 shows 250.
        pb.setMax(1000);

        ImageFetcher imageFetcher = ImageFetcher.Instance(mActivity);
        imageFetcher.setLoadingImage(R.drawable.dd_cover);
        imageFetcher.loadImage(data.mCoverUrl, cover);
        Utils.setFileTypeImage(iv_file_type_detail, data.mBookType, mActivity);
        title.setText(data.mBookName);
        press.setText(mActivity.getResources().getString(R.string.press) + data.mPublisherName);
        author.setText(mActivity.getResources().getString(R.string.author) + data.mAuthor);
        size.setText(mActivity.getResources().getString(R.string.size) + data.mSize);

        setGrade(parent, data);

    }

    /**
     * mLevel is halved for the rating bar, so an mLevel of 7 shows 3.5 stars.
     */
    private void setGrade(View parent, final CityBookModel data) {
        ratingBar = (RatingBar) parent.findViewById(R.id.rating_bar);
        ratingBar.setRating((float) data.mLevel / 2);
        sumCommentTextView = (TextView) parent.findViewById(R.id.tv_sum_comment);
        sumCommentTextView.setText("(" + data.mCommentSum + ")");
    }


    /**
     * 原价  已购买  免费   付费
     *
     * @param parent
     * @param data
     */
    private void setActionButtons(View parent, final CityBookModel data) {
        chargeButtons = parent.findViewById(R.id.ll_charge);
        actionContainer = parent.findViewById(R.id.fl_action_detail);
        actionButton = parent.findViewById(R.id.ibtn_action_detail);
        actionTextView = (TextView) parent.findViewById(R.id.tv_action_detail);
        priceTextView = (TextView) parent.findViewById(R.id.tv_price_detail);

        book = ShelvesDataManager.getBookByID(mActivity, data.mBookID);

        if (book == null) { // 未下载
            // contains relies on the equals method of the listed objects to match this model.
            ArrayList<Object> purchased = PurchasedBooksManager.getBookList(mActivity);
            if (purchased != null && purchased.contains(data)) { // 已购
                setActionPurchased(data);
            } else { // 未购买
                if (data.mPrice <= 0) { // 原价<=0,则免费
                    setActionFree(data);
                } else { // 原价>0免费活动
                    if (data.mPrice > 0 && isBuy != null && isBuy.equals("1")) { // 免费活动未过期
                        setActionFree(data);
                    } else {
                        if (data.mPrice > 0 && isBuy != null && isBuy.equals("0")) { // 免费活动已过期，显示应付金额
                            setActionCharge(data);
                        } else {
                            if ("true".equals(data.isMember)) { // 会员则免费
                                setActionFree(data);
                            } else {
                                setActionCharge(data);
                            }
                        }
                    }
                }
            }
        } else { // 已下载
            // state 1 shows the read button; any other state is shown as still downloading.
            if (book.mProbationRate == 0) { // 已购
                chargeButtons.setVisibility(View.GONE);
                actionContainer.setVisibility(View.VISIBLE);
                if (book.state == 1) {
                    setActionRead();
                } else {
                    setActionDownloading(false);
                }
            } else { // 免费试读
                // Called first because it looks up pilotButton and pilotTextView, which
                // setActionPilot and setActionDownloading(true) then use.
                setActionCharge(data);
                if (book.state == 1) {
                    setActionPilot();
                } else {
                    // Marks the running download as the trial so that finishDownload restores the
                    // trial button when it completes.
                    isDownloadProbation = true;
                    setActionDownloading(true);
                }
            }
        }
    }

    /**
     * Turns the main button into "read"; it opens the reader with the shelf record held in book.
     */
    private void setActionRead() {
        actionTextView.setText(mActivity.getResources().getString(
                R.string.read));
        actionButton.setEnabled(true);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookReadActivity.show(mActivity, book);
            }
        });
    }

    /**
     * Runs on the handler thread once the trial flag has been cleared on the shelf, replacing the
     * charge panel with the read button.
     */
    private void setActionProbationCanceled() {
        chargeButtons.setVisibility(View.GONE);
        actionContainer.setVisibility(View.VISIBLE);
        setActionRead();
    }

    /**
     * Trial copy is on the device: the trial button now opens the reader, and the trial flag is
     * cleared because no trial download is pending.
     */
    private void setActionPilot() {
        pilotTextView.setText(R.string.pilot);
        pilotButton.setEnabled(true);
        pilotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookReadActivity.show(mActivity, book);
            }
        });
        isDownloadProbation = false;
    }

    /**
     * Free download: starts a full (non-trial) download and switches the main button to its
     * disabled "downloading" state.
     */
    private void setActionFree(final CityBookModel data) {
        chargeButtons.setVisibility(View.GONE);
        actionContainer.setVisibility(View.VISIBLE);
        actionTextView.setText(mActivity.getResources().getString(
                R.string.download_for_free));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDownloadProbation = false;
                Utils.downLoadBook(getActivity(), data, false);
                setActionDownloading(false);
            }
        });
    }

    //已购买
    private void setActionPurchased(final CityBookModel data) {
        chargeButtons.setVisibility(View.GONE);
        actionContainer.setVisibility(View.VISIBLE);
        actionTextView.setText(mActivity.getResources().getString(
                R.string.download));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDownloadProbation = false;
                Utils.downLoadBook(getActivity(), data, false);
                setActionDownloading(false);
            }
        });
    }

    /**
     * Shows the charge panel. The price is formatted to two places, so 12.5 shows as "12.50金币".
     * The buy dialog is created once and reused, but the balance is re-read from preferences on
     * every click so that it shows the latest stored amount.
     */
    private void setActionCharge(final CityBookModel data) {
        actionContainer.setVisibility(View.GONE);
        chargeButtons.setVisibility(View.VISIBLE);
        priceTextView.setText(String.format("%1$.2f金币", data.mPrice));
        View priceButton = chargeButtons.findViewById(R.id.ibtn_price_detail);
        pilotButton = chargeButtons.findViewById(R.id.ibtn_pilot);
        pilotTextView = (TextView) chargeButtons.findViewById(R.id.tv_pilot);

        priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //需要判断用户是否登录
                if (Utils.isLoggedIn(getActivity())) {
                    if (buyDialog == null) {
                        buyDialog = new BuyDialog(mActivity, R.style.ActivityDialog);
                        buyDialog.setClick(new BuyDialog.Click() {

                            @Override
                            public void OnClick() {
                                // 余额不足时去充值
                                if (price > kuaidian) {
                                    AccountActivity.start(mActivity);
                                } else {
                                    buyBook();
                                }
                            }
                        });
                    }
                    kuaidian = Double.parseDouble(sp.getString("userAmount", "0"));
                    buyDialog.setPriceAndName(bookName, String.valueOf(price), String.valueOf(kuaidian));
                    buyDialog.show();
                }
            }
        });
        // For mBookType 10 the trial button and its label are hidden, so only buying is offered.
        if (data.mBookType == 10) {
            pilotButton.setVisibility(View.GONE);
            pilotTextView.setVisibility(View.GONE);
        } else {
            pilotButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trial download: the flag is set before the download starts so that the
                    // completion broadcast restores the trial button.
                    isDownloadProbation = true;
                    Utils.downLoadBook(getActivity(), data, true);
                    setActionDownloading(true);
                }
            });
        }
    }

    /**
     * Asks for confirmation with the book name; only the positive button starts the Alipay flow
     * through loadPayInfo.
     */
    private void tryToBuy() {
        new AlertDialog.Builder(mActivity).setTitle(R.string.buy_confirm)
                .setMessage(
                        String.format(
                                mActivity.getResources().getString(
                                        R.string.confirm_to_buy_some_book),
                                ((CityBookModel) data).mBookName))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        loadPayInfo();
                    }
                }).show();
    }

    /**
     * Buys the book from the stored balance with a GET that carries the device id, shelf id, book
     * id and price. On code 200 it records the purchase and stores a locally computed new balance,
     * then asks getYue for the server's figure. Any other code shows a failure toast, and a failed
     * request changes nothing.
     */
    private void buyBook() {
        Log.i("info", "url======" + String.format(Constants.UserBuyBookURL, deviceid, shelfid, bookID, price + ""));

        httpUtils.send(HttpRequest.HttpMethod.GET, String.format(Constants.UserBuyBookURL, deviceid, shelfid, bookID, price + ""), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("info", "UserBuyBookURL===" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.optInt("code") == 200) {
                        onPostPurchase();

                        // kuaidian goes through its decimal string, while price goes through the
                        // BigDecimal(double) constructor. The difference is rounded back to two
                        // places by "0.00", so a balance of 10.0 minus a price of 3.5 is stored as
                        // "6.50".
                        BigDecimal b1 = new BigDecimal(kuaidian + "");
                        BigDecimal b2 = new BigDecimal(price);
                        System.out.println(b1.subtract(b2).doubleValue());
                        double yue = b1.subtract(b2).doubleValue();
                        DecimalFormat myformat = new DecimalFormat("0.00");
                        String str = myformat.format(yue);

                        //存在手机金额
                        SharedPreferences.Editor editor = mActivity.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
                        editor.putString("userAmount", str + "");
                        editor.commit();
                        // This overwrites the locally computed balance once the server answers, so
                        // the stored amount follows the server.
                        getYue();

                    } else {
                        Toast.makeText(getActivity(), "支付失败", 0).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * Lets the user choose between two recharge channels; the first view passes 1 and the second
     * passes 2 to getContentSId, which uses the number to pick the pay code.
     */
    private void showChooseDialog(final PriceBean bean, final String phoneNum, int payType) {
        mChooseDialog = new Dialog(mActivity, R.style.Translucent_Dialog);
        mChooseDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(
                mActivity).inflate(
                R.layout.dialog_choose_type_layout, null);
        mChooseDialog.setContentView(view);
        mChooseDialog.setCanceledOnTouchOutside(false);
        mChooseDialog.show();
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        TextView tv_ver = (TextView) view.findViewById(R.id.tv_ver);

        tv_msg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mChooseDialog.dismiss();
                getContentSId(bean, phoneNum, 1);
            }
        });

        tv_ver.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mChooseDialog.dismiss();
                getContentSId(bean, phoneNum, 2);
            }
        });

    }

    /**
     * Dialog shown when the order is placed by message; pressing OK refreshes the balance through
     * getYue.
     */
    private void showMsgDialog() {
        final Dialog msgDialog = new Dialog(mActivity, R.style.Translucent_Dialog);
        msgDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(
                mActivity).inflate(
                R.layout.dialog_msg_layout, null);
        msgDialog.setContentView(view);
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.show();
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                getYue();
            }
        });
    }

    /**
     * First step of the recharge chain. It derives a pay code from the price and channel, creates
     * a new order number in the order field, and requests a content id for the phone number. The
     * whole response is kept in contentSid. Any ret value except "-1" ends with a toast of the
     * response msg, including after "2" opens the code dialog or "3" opens the message dialog.
     */
    private void getContentSId(final PriceBean bean, final String phoneNum, int msgorver) {
        String price = bean.getPrice();
        String bookname = URLEncoder.encode("青松阅读兑换金币");
        int amount = 0;
        if (price.contains("0.")) {
            amount = (int) (Float.parseFloat(price) * 100);
        } else {
            amount = Integer.parseInt(price) * 100;
        }
        TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        tm.getDeviceId();
        String goodid = Constants.getPayCode(price, msgorver);
        // Stored in the field because goOrderno later reports this same order number.
        order = Constants.getorderno();
        String deviceid = "";
        String orderno = deviceid + "FH" + order;

        String Url = String.format(Constants.GetContentIdURL, goodid, orderno, phoneNum);
        Log.i("info", "GetContentIdURL=" + Url);
        httpUtils.send(HttpRequest.HttpMethod.GET, Url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                contentSid = arg0.result;
                Log.i("info", "contentSid=" + contentSid);
                String ret = Constants.getInfoFromJson(arg0.result, "ret");
                if ("2".equals(ret)) { // 表示验证码发送
                    showVerifyCodeDialog(bean, phoneNum);
                } else if ("3".equals(ret)) { // 使用消息下单
                    showMsgDialog();
                } else if ("-1".equals(ret)) {
                    Toast.makeText(mActivity, "下单失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                String msg = Constants.getInfoFromJson(arg0.result, "msg");
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }
        });
    }

    /**
     * Verification-code dialog, kept in mDialog so that goOrderno and goCharge can close it when
     * the chain ends. An empty code only shows a toast and keeps the dialog open.
     */
    private void showVerifyCodeDialog(final PriceBean bean, final String phoneNum) {
        mDialog = new Dialog(mActivity, R.style.Translucent_Dialog);
        mDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(
                mActivity).inflate(
                R.layout.dialog_edit_vercode_layout, null);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        final EditText et_verCode = (EditText) view.findViewById(R.id.et_verCode);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);

        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String verCode = et_verCode.getText().toString();
                if (!StringUtils.isEmpty(verCode)) {
                    System.out.println("verCode  " + verCode + "  Price " + bean.getPrice() + "   phoneNum " + phoneNum);
                    // contentSid comes from the field filled by the earlier GetContentIdURL
                    // response, so this step depends on getContentSId having succeeded first.
                    goPay(contentSid, verCode, bean.getPrice(), phoneNum);
                } else
                    Toast.makeText(mActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Submits the verification code with the goodid and orderno parsed from the earlier response.
     * Only a ret of "9" moves on to goOrderno; any other ret, or a failed request, shows a
     * recharge-failure toast.
     */
    private void goPay(final String contentSId, String verCode, final String price, final String phoneNum) {
        LoadingDialog.isLoading(mActivity);
        String payCode = Constants.getInfoFromJson(contentSId, "goodid");
        String orderno = Constants.getInfoFromJson(contentSId, "orderno");

        String Url = String.format(Constants.ChargeURL, payCode, verCode, orderno);
        Log.i("info", "basicInfo --> ChargeURL=" + Url);
        httpUtils.send(HttpRequest.HttpMethod.GET, Url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String ret = Constants.getInfoFromJson(arg0.result, "ret");
                if ("9".equals(ret)) {
                    goOrderno(price, phoneNum, contentSId);
                } else {
                    Toast.makeText(mActivity, "充值失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(mActivity, "充值失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reports the recharge order to the server with the device id, price, phone and the order
     * number from getContentSId. Code 200 continues to goCharge; any other code or a request
     * failure closes the loading indicator and the code dialog.
     */
    private void goOrderno(final String price, final String phoneNum, final String contentSId) {
        TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceid = tm.getDeviceId();
        String orderno = order;
        String url = String.format(Constants.urlpath_orderNo, deviceid, price, phoneNum, orderno);
        System.out.println("urlpath_orderNo: " + url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                Log.i("info", "urlpath_orderNo result===" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.optInt("code");
                    if (code == 200) {
                        goCharge(price, phoneNum, contentSId);
                    } else {
                        LoadingDialog.finishLoading();
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LoadingDialog.finishLoading();
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * Final recharge step, keyed by the orderno from the content-id response. The loading
     * indicator and code dialog are closed as soon as a response arrives. On code 200 the returned
     * data.amount becomes the stored balance. Otherwise an empty msg leads to a three-second wait
     * and a balance query, and a non-empty msg is shown as a toast.
     */
    @SuppressLint("CommitPrefEdits")
    private void goCharge(final String price, String phoneNum, String contentSId) {
        String orderno = Constants.getInfoFromJson(contentSId, "orderno");
        httpUtils.send(HttpRequest.HttpMethod.GET, String.format(Constants.UserRechargeURL, deviceid, price, phoneNum, orderno), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("info", "UserRechargeURL===" + result);
                LoadingDialog.finishLoading();
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                try {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.optInt("code");
                    if (code == 200) {
                        double ammount = obj.optJSONObject("data").optDouble("amount");
                        // Rounds to two places before storing, so an amount of 20.456 is saved as
                        // "20.46" and kuaidian becomes 20.46.
                        DecimalFormat myformat = new DecimalFormat("0.00");
                        String str = myformat.format(ammount);
                        SharedPreferences.Editor editor = mActivity.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
                        editor.putString("userAmount", str + "");
                        editor.commit();
                        kuaidian = Double.parseDouble(str);
                    } else {
                        //提示
                        String msg = obj.optString("msg");
                        if (msg == null || msg.equals("")) {
                            //查询
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            getYue();

                        } else {
                            LoadingDialog.finishLoading();
                            Toast.makeText(mActivity, "" + msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LoadingDialog.finishLoading();
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * Fetches the balance for this device id and stores it in the "userAmount" preference and in
     * kuaidian when the code is 200. Either way the loading indicator is closed.
     */
    private void getYue() {
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceid = tm.getDeviceId();
        // 缓存有效期1秒
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, String.format(Constants.GetYuEURL, deviceid), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("info", "result===" + result);
                LoadingDialog.finishLoading();
                try {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.optInt("code");
                    if (code == 200) {
                        double ammount = obj.optJSONObject("data").optDouble("amount");
                        DecimalFormat myformat = new DecimalFormat("0.00");
                        String str = myformat.format(ammount);
                        SharedPreferences.Editor editor = mActivity.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
                        editor.putString("userAmount", str + "");
                        editor.commit();
                        kuaidian = Double.parseDouble(str);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LoadingDialog.finishLoading();
            }
        });
    }

    /**
     * isPilot picks the trial button or the main button to label and disable. The trial case needs
     * pilotButton, which setActionCharge looks up first, and both cases need pb from setSummary.
     */
    private void setActionDownloading(boolean isPilot) {
        pb.setVisibility(View.VISIBLE);
        if (isPilot) {
            pilotTextView.setText(R.string.downloading);
            pilotButton.setEnabled(false);
        } else {
            actionTextView.setText(R.string.downloading);
            actionButton.setEnabled(false);
        }
    }

    /**
     * Used after a purchase when nothing is on the shelf yet: it hides the charge panel and shows
     * the main button in its downloading state.
     */
    private void setActionPurchasedAndDownloading() {
        chargeButtons.setVisibility(View.GONE);
        actionContainer.setVisibility(View.VISIBLE);
        setActionDownloading(false);
    }

    /**
     * Puts the same indented text into a short view and a long view, and uses a measurement once
     * both are laid out to decide whether the expand/collapse switch is needed.
     */
    private void setDescription(View parent, final CityBookModel data) {
        final ViewGroup container = (ViewGroup) parent
                .findViewById(R.id.fl_description_book_detail);
        shortTextView = (TextView) parent
                .findViewById(R.id.tv_description_short);
        longTextView = (TextView) parent.findViewById(R.id.tv_description_long);
        final TextView mySwitch = (TextView) parent
                .findViewById(R.id.switch_description);

        // textViews should display same text
        shortTextView.setText("        " + data.mDescription);
        longTextView.setText("        " + data.mDescription);

        // we set event listen in pre-draw since we need to measure a view after it drawn.
        // otherwise we may get old height of the view.
        ViewTreeObserver vto = container.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is never removed and returns true so drawing continues; isInit
                // limits the height comparison to the first frame.
                if (!isInit) {
                    if (measureDescription(shortTextView, longTextView)) {
                        mySwitch.setVisibility(View.VISIBLE);
                    }
                    isInit = true;
                }
                return true;
            }
        });

        // control switch
        mySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips between the long view with the "pack up" label and the short
                // view with the "all" label.
                isExpanded = !isExpanded;
                if (isExpanded) {
                    longTextView.setVisibility(View.VISIBLE);
                    shortTextView.setVisibility(View.GONE);
                    mySwitch.setText(mActivity.getResources().getString(R.string.pack_up));
                    mySwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mActivity.getResources().getDrawable(R.drawable.pack_up), null);
                } else {
                    longTextView.setVisibility(View.GONE);
                    shortTextView.setVisibility(View.VISIBLE);
                    mySwitch.setText(mActivity.getResources().getString(R.string.all));
                    mySwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mActivity.getResources().getDrawable(R.drawable.expand), null);
                }
            }
        });
    }

    /**
     * Compares the laid-out heights of the two views. If the long one is taller (for example 300
     * against 120), the text is truncated, so the short view is shown and true is returned to
     * reveal the switch. If the heights are equal, the long view is shown and no switch is needed.
     */
    private boolean measureDescription(TextView shortTextView,
                                       TextView longTextView) {
        boolean shouldSwitchOn = false;
        int hShort = shortTextView.getHeight(), hLong = longTextView
                .getHeight();
        if (hLong > hShort) {
            shortTextView.setVisibility(View.VISIBLE);
            longTextView.setVisibility(View.GONE);
            shouldSwitchOn = true;
        } else {
            shortTextView.setVisibility(View.GONE);
            longTextView.setVisibility(View.VISIBLE);
        }
        return shouldSwitchOn;
    }

    /**
     * Receives progress broadcasts for every book and ignores those whose bookID differs from the
     * displayed model.
     */
    private class DownloadProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String bookID = intent.getStringExtra("bookID");
            CityBookModel data = (CityBookModel) BasicInfoFragment.this.data;

            if (data == null || !bookID.equals(data.mBookID)) {
                return;
            }

            int type = intent.getIntExtra("type", 0);
            int val;
            switch (type) {
                case ShelfActivity.MSG_PROGRESS: // 下载进度变化
                    // The shelf record may not exist yet when the page is built for a book that
                    // was not downloaded, so it is fetched on the first progress event.
                    if (book == null) {
                        book = ShelvesDataManager.getBookByID(mActivity, bookID);
                    }
                    // Example: an mCurrentRate of 0.42 with pb's maximum of 1000 sets progress
                    // 420.
                    val = (int) (pb.getMax() * book.mCurrentRate);
                    pb.setProgress(val);
                    break;
                case ShelfActivity.MSG_DOWN_OVER: // 下载完成
                    finishDownload();
                    break;
            }
        }
    }

    /**
     * Hides the bar and restores the trial button or the read button, depending on which kind of
     * download just completed.
     */
    private void finishDownload() {
        pb.setVisibility(View.GONE);
        if (isDownloadProbation) {
            setActionPilot();
        } else {
            setActionRead();
        }
    }

    /**
     * Fetches the book detail for the given id together with this device's id.
     */
    @Override
    Object getData(String bookID) {
        ArrayList<Object> purchased = PurchasedBooksManager.getBookList(mActivity);
        TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceid = tm.getDeviceId();
        return DataManager.getBookDetail(bookID, deviceid);
    }

    /**
     * Binds the model to the page. price, bookName and bookID are set before the buttons are wired
     * because their handlers read them. setSummary runs before setActionButtons so that pb exists.
     * The preference values and device id loaded afterwards are read only when the buy and
     * recharge handlers run.
     */
    @Override
    void setContent(final View parent, final Object obj) {
        final CityBookModel data = (CityBookModel) obj;
        price = data.mPrice;
        bookName = data.mBookName;
        bookID = data.mBookID;
        setSummary(parent, data);
        setActionButtons(parent, data);
        setDescription(parent, data);
        BookDetailActivity act = (BookDetailActivity) mActivity;
        act.setBookVersion(data.mVersion);

        sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        userid = sp.getString("userID", "");
        phone = sp.getString("phone", "");
        shelfid = sp.getString("shelfid", "");  //书架id
        String yue = sp.getString("userAmount", "0");	// 个人余额
        // The stored balance defaults to "0", so a user with no stored amount starts at 0 and any
        // positive price opens AccountActivity from the buy dialog.
        kuaidian = Double.parseDouble(yue);

        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        deviceid = tm.getDeviceId();
        //收藏
        LinearLayout shoucang = (LinearLayout) parent.findViewById(R.id.shoucang);
        System.out.println("model.isfav" + data.isFav);
        // Opens the comment screen when logged in; otherwise it sets isGoCommentDelayed, which
        // onResume consumes once a user id is available.
        shoucang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //判断是否登录
                if (Utils.isLoggedIn(mActivity)) {
                    goToCommentActivity();
                } else {
                    isGoCommentDelayed = true;
                }
            }
        });

        LinearLayout fenxiang = (LinearLayout) parent.findViewById(R.id.fenxiang);
        fenxiang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareBook();
            }
        });

        //加入书友
        LinearLayout friend = (LinearLayout) parent.findViewById(R.id.friendgroup);
        // Opens HomeActivity with the user id read from the "userID" preference, which is an empty
        // string when nothing is stored.
        friend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, HomeActivity.class);
                intent.putExtra("UserID", userid);
                System.out.println("id===" + userid);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the book id and version from the host BookDetailActivity; setContent passed the
     * version to it through setBookVersion.
     */
    private void goToCommentActivity() {
        Intent intent = new Intent(mActivity, CommentActivity.class);
        BookDetailActivity act = (BookDetailActivity) mActivity;
        intent.putExtra("bookID", act.getBookID());
        intent.putExtra("bookVersion", act.getBookVersion());
        startActivity(intent);
    }

    @Override
    View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.basic_info_detail, container, false);

    }

    /**
     * On recreation, it restores the id and trial flag and reloads. Otherwise it reads bookID and
     * ISBUY from the arguments; with no id it uses a model handed over through Global and clears
     * it so that it is used once. With neither an id nor a model it returns early, before
     * payDialog is created.
     */
    @Override
    void myOnCreateView(Bundle savedInstanceState) {
        httpUtils = new HttpUtils();
        if (savedInstanceState != null) {
            bookID = savedInstanceState.getString("bookID");
            load(bookID);
            // Restored after load is started; setActionButtons may set the flag again for a trial
            // that is still downloading.
            isDownloadProbation = savedInstanceState.getBoolean(STATE_KEY_IS_DOWNLOAD_PROBATION);
        } else {
            // 获取bookID 判断支付的金币余额

            Bundle bd = getArguments();
            if (bd != null) {
                bookID = bd.getString("bookID");
                //是否购买
                isBuy = bd.getString("ISBUY");
            }

            if (TextUtils.isEmpty(bookID)) {
                data = Global.getModel();
                if (data != null) {
                    Global.setModel(null);
                    setContent(view, data);
                } else {
                    MyLog.d(tag, "book id empty and no saved model");
                    return;
                }
            } else {
                load(bookID);
            }

            if (payDialog == null) {
                // The pay dialog's selection leads into showChooseDialog, the start of the
                // verification-code recharge chain.
                payDialog = new PayDialog(mActivity, R.style.ActivityDialog, 1);
                payDialog.setClick(new PayDialog.Click() {

                    @Override
                    public void OnClick(PriceBean bean, int pos, String phoneNum, int payType) {
                        showChooseDialog(bean, phoneNum, payType);
                    }
                });
            }

        }
    }

    /**
     * Starts the Alipay order flow on an AsyncTask.
     */
    private void loadPayInfo() {
        ZhifuTask task = new ZhifuTask(mActivity);
        task.execute();
    }

    /**
     * Posts the order fields (device id, phone, price, a new out-trade number, book name and id)
     * to the payment URL in the background. A non-empty response is treated as the order string
     * and passed to payZFB.
     */
    class ZhifuTask extends AsyncTask<String, Void, Void> {

        private String url;

        public ZhifuTask(Context context) {
            url = Constants.ZHIFUBAO;
            Log.i("weaddddd", "支付==" + url);
        }

        @Override
        protected Void doInBackground(String... params) {

            HashMap<String, String> map = new HashMap<String, String>(3);
            map.put("macId", deviceid); // 设备ID
            map.put("phone", phone); // 手机号
            map.put("amountInt", String.valueOf(price));
            map.put("outTradeNo", OrderInfoUtil2_0.getOutTradeNo());
            map.put("body", bookName);
            map.put("comform", "android");
            map.put("targetId", bookID);

            String content = HttpManager.postDataToUrl(url, map);
            Log.i("weaddddd", "支付结果==" + content);
            if (!TextUtils.isEmpty(content)) {
                payZFB(content);
            }
            return null;
        }

    }

    /**
     * PayTask.payV2 blocks until the payment finishes, so it runs on its own thread, and its
     * result map is posted to mHandler as SDK_PAY_FLAG for handling on the handler's thread.
     */
    private void payZFB(final String strTrade) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mActivity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(strTrade, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Records the purchase and then makes the full book available. With no shelf record, it starts
     * a full download. With a local trial copy, it clears the trial on a worker thread and then
     * posts MSG_WHAT_PROBATION_CANCELED so the read button is set on the handler's thread.
     */
    private void onPostPurchase() {
        PurchasedBooksManager.addBook((CityBookModel) data);
        if (book == null) {//没有对应的Book对象。说明还没有下载
            Utils.downLoadBook(getActivity(), (CityBookModel) data, false);
            setActionPurchasedAndDownloading();
        } else {
            // 本地有这本书，取消试读
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ShelvesDataManager.cancelBookProbation(mActivity, bookID);
                    mHandler.obtainMessage(MSG_WHAT_PROBATION_CANCELED).sendToTarget();
                }
            }).start();
        }

    }

    /**
     * Lets callers update the rating after comments change; the views exist only after setContent,
     * hence the null checks. An average of 8 shows 4 stars.
     */
    public void refreshGradeInfo(float avgGrade, int commentSum) {
        if (ratingBar != null) {
            ratingBar.setRating(avgGrade / 2);
        }
        if (sumCommentTextView != null) {
            sumCommentTextView.setText("(" + commentSum + ")");
        }
    }

    /**
     * Builds a share with the title inserted into share_book_content and the cover URL as the
     * image path. Silent mode and the fixed platform send it straight to that single platform.
     */
    private void shareBook() {
        String bookTitle = mBook.mBookName;
        // 分享的界面
        OnekeyShare oks = new OnekeyShare();
        // 分享时Notification的图标和文字
        String textGoal = getResources().getString(R.string.app_name_share);
        oks.setNotification(R.drawable.icon, textGoal);

        // text是分享文本
        textGoal = String.format(getResources().getString(R.string.share_book_content), bookTitle);
        oks.setText(textGoal);

        oks.setImagePath(mBook.mCoverUrl);

        // 是否直接分享（true则直接分享）
        oks.setSilent(true);
        // 指定分享平台
        oks.setPlatform("SinaWeibo");

        oks.show(getActivity());

    }

    /**
     * Fetches the URL given as the first parameter as UTF-8 text. A result of "1" or "2" shows a
     * toast on the main thread, and any other result shows nothing.
     */
    class FavTask extends AsyncTask<String, Object, Object> {
        @Override
        protected Object doInBackground(String... params) {
            String content = HttpManager.getUrlContent(params[0], "utf-8");
            System.out.println("content收藏" + content);
            return content;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result.toString().equals("1")) {
                Toast.makeText(getActivity(), "已经添加到收藏", 2000).show();
            } else if (result.toString().equals("2")) {
                Toast.makeText(getActivity(), "该书已经收藏", 2000).show();
            }
        }
    }
}
