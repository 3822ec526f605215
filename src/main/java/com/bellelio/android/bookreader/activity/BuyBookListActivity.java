/*
 * Lists the books bought on this device, one page at a time. initData formats UserOrderBookURL
 * with the device id, a fixed "1" and current_page, then appends the parsed DataBean rows to
 * bookList. Pull-to-refresh resets to page 1 and clears the list. Load-more advances the page, and
 * isLoading blocks overlapping requests. The reply turns load-more on only after a full page of
 * 20. On failure the page step is undone and setEmpty shows a retry view if nothing is loaded.
 * Tapping a row opens BookDetailActivity for that book.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.bellelio.android.bookreader.adapter.HasBuyAdapter;
import com.bellelio.android.bookreader.bean.HasBuyBean;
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

/**************************************************************
 *
 * 已购列表
 **************************************************************/
public class BuyBookListActivity extends Activity {
    private Context mContext;
    private XListView listView1;
    private ImageView topBarBackImg;
    private TextView topBarTv2;
    protected boolean isLoading = false;
    private HasBuyAdapter bookAdapter;
    /**
     * Holds the rows of every loaded page in arrival order; HasBuyAdapter holds this same list.
     */
    private List<HasBuyBean.DataBean> bookList = new ArrayList<>();
    private Gson gson;
    private String deviceid,shelfid;
    private HttpUtils httpUtils;
    /**
     * One-based page number sent with each request. It is increased before load-more, reset to 1
     * by refresh and the empty-view retry, and decreased again when a load-more fails.
     */
    private int current_page = 1;
    private View emptyView;
    public static void start(Context c) {
        final Intent i = new Intent(c, BuyBookListActivity.class);
        c.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        mContext = this;
        httpUtils = new HttpUtils();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        deviceid = tm.getDeviceId();
        gson = new Gson();
        // Reads the saved shelf id from the private "config" preferences, with an empty string
        // when none was stored.
        SharedPreferences sp=getSharedPreferences("config", MODE_PRIVATE);
        shelfid=sp.getString("shelfid", "");
        initView();
        initData();
    }

    private void initData() {
        // The format string takes three arguments: device id, the fixed "1" and the page. The same
        // URL is built again for the request below.
        String boolUrl = String.format(Constants.UserOrderBookURL, deviceid, "1", current_page);
        Log.i("info", "boolUrl=" + boolUrl);
        httpUtils.send(HttpRequest.HttpMethod.GET, String.format(Constants.UserOrderBookURL, deviceid, "1", current_page), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("info", "UserOrderBookURL===" + result);
                // The load flag is cleared and both XListView animations are stopped before
                // parsing. A non-200 code or bad JSON therefore still leaves the list ready for
                // the next gesture.
                isLoading = false;
                listView1.stopLoadMore();
                listView1.stopRefresh();
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if(jsonObj.optInt("code") == 200) {
                        JSONArray jsonArray = jsonObj.optJSONArray("data");
                        if(jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                HasBuyBean.DataBean buyBean = gson.fromJson(obj.toString(), HasBuyBean.DataBean.class);
                                bookList.add(buyBean);
                            }
                            // A page shorter than the 20 asked for is the last one.
                            if (jsonArray.length() < 20) {
                                // For example, a page of 20 rows keeps load-more on, while a page
                                // of 7 turns it off and still shows those 7 rows.
                                listView1.setPullLoadEnable(false);
                            } else {
                                listView1.setPullLoadEnable(true);
                            }
                            // The first non-empty page creates the adapter over bookList; later
                            // pages only notify it.
                            if(bookAdapter == null) {
                                bookAdapter = new HasBuyAdapter(BuyBookListActivity.this, bookList);
                                listView1.setAdapter(bookAdapter);
                            } else {
                                bookAdapter.notifyDataSetChanged();
                            }
                        }else{
                            // An empty page shows the empty view only if nothing is loaded yet.
                            // After earlier pages it just hides it; either way it is the last page.
                            listView1.setPullLoadEnable(false);
                            setEmpty(bookList.size());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The failure path mirrors the success path: it stops the animations and clears
                // the flag. setEmpty shows the retry view only when no rows are loaded yet.
                Log.i("info", "UserOrderBookURLError=" + msg);
                listView1.stopLoadMore();
                listView1.stopRefresh();
                setEmpty(bookList.size());
                isLoading = false;
                // Undoes the increment from onLoadMore, so the next load-more asks for the same
                // page again. For example, a failure on page 3 leaves current_page at 2, and the
                // next attempt requests 3. Page 1 is left as is.
                if(current_page > 1)
                    current_page--;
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
        topBarTv2.setText("已购图书");
        listView1 = (XListView) findViewById(R.id.listView1);
        listView1.setFooterDividersEnabled(false);
        listView1.setHeaderDividersEnabled(false);
        // Refresh is on from the start, but load-more stays off until a full page arrives.
        listView1.setPullRefreshEnable(true);
        listView1.setPullLoadEnable(false);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is reduced by one before indexing bookList, so position 1
                // maps to the first book.
                HasBuyBean.DataBean bean = bookList.get(position - 1);
                if (bean != null) {
                    String bookID = bean.getBookId();
                    Intent intent = new Intent(BuyBookListActivity.this, BookDetailActivity.class);
                    intent.putExtra("bookID", bookID);
                    // The detail screen gets the book id and an ISBUY flag of "1".
                    intent.putExtra("ISBUY", "1");
                    startActivity(intent);
                }
            }
        });
        listView1.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resets to page 1 and empties the list first, so the refetched first page
                // replaces the old rows instead of being appended.
                current_page = 1;
                bookList.clear();
                listView1.setPullLoadEnable(false);
                initData();
            }

            @Override
            public void onLoadMore() {
                // Only one load-more runs at a time: the flag is set here and cleared in both
                // callbacks.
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
        // length is the count of loaded rows. Zero shows the retry view, and any rows hide it.
        if (length <= 0) {
            // The stub is inflated only on the first empty result; after that emptyView is reused.
            if(emptyView == null) {
                ViewStub vs = (ViewStub) findViewById(R.id.viewstub_1);
                vs.inflate();
                emptyView = findViewById(R.id.empty_layout);
                emptyView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Retrying from the empty view does the same reset as a pull-to-refresh,
                        // then hides the view until the reply arrives.
                        current_page = 1;
                        bookList.clear();
                        listView1.setPullLoadEnable(false);
                        initData();
                        emptyView.setVisibility(View.GONE);
                    }
                }
                );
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
