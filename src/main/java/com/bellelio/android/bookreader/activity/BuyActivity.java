/*
 * Shows the order records for this device in a list. onCreate reads the device id, builds the
 * views and calls initData. initData sends one GET to the order URL with that id. A reply with
 * code 200 and a non-empty "data" array is parsed into BuyBean rows that are appended to bookList,
 * which the adapter wraps. A reply with a missing or empty array goes to setEmpty, which inflates
 * a retry view from a ViewStub the first time.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevia.read.view.XListView;
import com.google.gson.Gson;
import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.adapter.BuyAdapter;
import com.bellelio.android.bookreader.bean.BuyBean;
import com.bellelio.android.bookreader.data.Constants;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyActivity extends Activity {
    private Context mContext;
    private XListView listView1;
    private ImageView topBarBackImg;
    private TextView topBarTv2;
    protected boolean isLoading = false;
    private BuyAdapter bookAdapter;
    /**
     * Both the response callback and the adapter use this list. The adapter is built once over
     * this same list, so later appends only need notifyDataSetChanged.
     */
    private List<BuyBean> bookList = new ArrayList<>();
    private Gson gson;
    private String deviceid;
    private HttpUtils httpUtils;
    private int current_page = 1;
    private View emptyView;
    public static void start(Context c) {
        final Intent i = new Intent(c, BuyActivity.class);
        c.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        mContext = this;
        httpUtils = new HttpUtils();
        // The TelephonyManager device id is the only user key put into the request URL, so it must
        // be read before initData runs.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        deviceid = tm.getDeviceId();
        gson = new Gson();
        initView();
        initData();
    }

    private void initData() {
        // UserOrderURL is used as a format string with one argument, the device id.
        httpUtils.send(HttpRequest.HttpMethod.GET, String.format(Constants.UserOrderURL,deviceid), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("info", "UserOrderURL===" + result);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // A reply whose code is not 200 is dropped, leaving the list and the empty
                    // view as they were.
                    if (jsonObj.optInt("code") == 200) {
                        JSONArray jsonArray = jsonObj.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is turned back into JSON text and parsed by Gson.
                                // If an element is not an object, getJSONObject throws and the
                                // catch below ends the loop, keeping the rows already added.
                                JSONObject obj = jsonArray.getJSONObject(i);
                                BuyBean buyBean = gson.fromJson(obj.toString(), BuyBean.class);
                                bookList.add(buyBean);
                            }
                            // The first filled reply creates the adapter and attaches it; later
                            // replies reuse it.
                            if (bookAdapter == null) {
                                bookAdapter = new BuyAdapter(bookList, BuyActivity.this);
                                listView1.setAdapter(bookAdapter);
                            } else {
                                bookAdapter.notifyDataSetChanged();
                            }
                        }else{
                            // Reached when the array is missing or empty: with no rows loaded the
                            // empty view is shown, otherwise it is hidden.
                            setEmpty(bookList.size());
                        }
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

    private void initView() {
        topBarBackImg = (ImageView) findViewById(R.id.fanhui);
        topBarBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBarTv2 = (TextView) findViewById(R.id.tv_title_top_bar);
        topBarTv2.setText("消费记录");
        listView1 = (XListView) findViewById(R.id.listView1);
        listView1.setFooterDividersEnabled(false);
        listView1.setHeaderDividersEnabled(false);
        // Both pull gestures start disabled, and nothing in this class enables them again.
        listView1.setPullRefreshEnable(false);
        listView1.setPullLoadEnable(false);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        listView1.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh resets the page and empties the list before asking again, so the reply
                // does not append to old rows.
                current_page = 1;
                bookList.clear();
                listView1.setPullLoadEnable(false);
                initData();
            }

            @Override
            public void onLoadMore() {
                if(isLoading == false) {
                    isLoading = true;
                    current_page++;
                    initData();
                }
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
    }


    // 无数据时，提示内容
    private void setEmpty(int length) {
        // length is the count of loaded rows. Zero or less shows the empty view; a positive count
        // hides it if it is visible.
        if (length <= 0) {
            // A ViewStub can be inflated only once, so the inflated layout is kept in emptyView
            // and later calls only change its visibility.
            if(emptyView == null) {
                ViewStub vs = (ViewStub) findViewById(R.id.viewstub_1);
                vs.inflate();
                emptyView = findViewById(R.id.empty_layout);
                emptyView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tap on the empty view retries like a refresh: it resets the page,
                        // clears the rows, asks again and hides itself until the reply decides.
                        current_page = 1;
                        bookList.clear();
                        listView1.setPullLoadEnable(false);
                        initData();
                        emptyView.setVisibility(View.GONE);

                    }
                });
            }
            emptyView.setVisibility(View.VISIBLE);

        } else {
            if(emptyView != null) {
                if(emptyView.getVisibility() == View.VISIBLE){
                    emptyView.setVisibility(View.GONE);
                }

            }

        }
    }
}
