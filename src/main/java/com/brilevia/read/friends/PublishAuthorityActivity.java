/*
 * Shows three options, two of which expand into lists of labels fetched from the server, and on
 * send writes the chosen option and any ticked label ids into CommonData before finishing.
 * onCreate binds the views, posts the label request and wires the clicks. The reply reaches
 * handler_label, which parses it into mLabelAndUserList and gives both list views an adapter. Each
 * adapter's tick icon adds or removes a label id in its own list, mLabelList or mLabelListNopen.
 * The send branch of onClick then reads the option flags and those lists.
 */
package com.brilevia.read.friends;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevia.read.R;
import com.brilevia.read.SharedPreManager;
import com.brilevia.read.comm.CommonData;
import com.brilevia.read.model.LabelAndUserModel;
import com.brilevia.read.model.LabelUserInfoModel;
import com.brilevia.read.server.HttpRequestUtil;
import com.brilevia.read.uibase.BaseActivity;
import com.brilevia.read.uibase.TaxiBaseAdapter;
import com.brilevia.read.uibase.ViewHolder;
import com.brilevia.read.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishAuthorityActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_open, img_part_open, img_part_nopen;
    /**
     * Selection flags for the three options. Every branch that sets one also clears the other two,
     * so at most one is true, while clicking a set option again only clears that option. ARROWOPEN
     * and ARROWNOPEN track whether each label list is expanded, apart from selection.
     */
    private boolean OPEN, PARTOPEN, NOPEN, ARROWOPEN, ARROWNOPEN;
    private ImageView arr_part_open, arr_part_nopen;
    private ListView list_part_open, list_part_nopen;
    /**
     * Labels parsed from the server reply. handler_label replaces this list whole, and both
     * adapters read it by position.
     */
    private List<LabelAndUserModel> mLabelAndUserList = new ArrayList<LabelAndUserModel>();
    /**
     * Ids ticked in the first label list. They are kept even if PARTOPEN is cleared, but they are
     * sent only when it is set.
     */
    private List<String> mLabelList = new ArrayList<String>();
    /**
     * Ids ticked in the second label list. They are kept apart from mLabelList, so ticking a label
     * in one list leaves the other untouched.
     */
    private List<String> mLabelListNopen = new ArrayList<String>();
    private LinearLayout lv_list_open, lv_list_nopen;
    private TextView tv_cancel, tv_send;
    private LinearLayout lv_open, lv_part_nopen, lv_part_open;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority);
        // Views are looked up before the request goes out, so the list views exist when the reply
        // sets their adapters.
        initViews();
        initDatas();
        bindListener();
    }

    @Override
    public void initViews() {
        lv_open = (LinearLayout) findViewById(R.id.lv_open);
        lv_part_nopen = (LinearLayout) findViewById(R.id.lv_part_nopen);
        lv_part_open = (LinearLayout) findViewById(R.id.lv_part_open);
        img_part_open = (ImageView) findViewById(R.id.img_part_open);
        img_part_nopen = (ImageView) findViewById(R.id.img_part_nopen);
        img_open = (ImageView) findViewById(R.id.img_open);
        arr_part_open = (ImageView) findViewById(R.id.arrow_part_open);
        arr_part_nopen = (ImageView) findViewById(R.id.arrow_part_nopen);
        list_part_open = (ListView) findViewById(R.id.list_part_open);
        list_part_nopen = (ListView) findViewById(R.id.list_part_nopen);
        lv_list_open = (LinearLayout) findViewById(R.id.lv_list_open);
        lv_list_nopen = (LinearLayout) findViewById(R.id.lv_list_nopen);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_send = (TextView) findViewById(R.id.tv_send);
        // Both arrows start pointing down, which matches ARROWOPEN and ARROWNOPEN starting false.
        arr_part_open.setBackgroundResource(R.drawable.arrow_down_gray);
        arr_part_nopen.setBackgroundResource(R.drawable.arrow_down_gray);
    }

    @Override
    public void bindListener() {
        lv_open.setOnClickListener(this);
        lv_part_open.setOnClickListener(this);
        lv_part_nopen.setOnClickListener(this);
        arr_part_open.setOnClickListener(this);
        arr_part_nopen.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_send.setOnClickListener(this);

    }

    @Override
    public void initDatas() {
        Map<String, String> hashMap = new HashMap<>();
        // The saved user id, or an empty string when none is saved, is posted as userId; the reply
        // arrives at handler_label.
        String userId = SharedPreManager.getInstance().getString("userid", "");
        hashMap.put("userId", userId);
        HttpRequestUtil.sendHttpPostCommonRequest("tag/getLableAndUserList", hashMap, handler_label);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lv_open:
                // Selecting this option hides the other two ticks and clears their flags. A second
                // click only clears it, which leaves no option set, and send treats that the same
                // as open.
                if (!OPEN) {
                    img_open.setVisibility(View.VISIBLE);
                    img_part_open.setVisibility(View.INVISIBLE);
                    img_part_nopen.setVisibility(View.INVISIBLE);
                    OPEN = true;
                    PARTOPEN = false;
                    NOPEN = false;
                } else {
                    img_open.setVisibility(View.INVISIBLE);
                    OPEN = false;
                }
                break;
            // The arrow and the row share this branch, so one click toggles both selection and
            // expansion. The two toggles are independent: after another option has cleared
            // PARTOPEN, a click can select it while collapsing the list.
            case R.id.arrow_part_open:
            case R.id.lv_part_open:
                if (!PARTOPEN) {
                    img_open.setVisibility(View.INVISIBLE);
                    img_part_open.setVisibility(View.VISIBLE);
                    img_part_nopen.setVisibility(View.INVISIBLE);
                    PARTOPEN = true;
                    OPEN = false;
                    NOPEN = false;
                } else {
                    img_part_open.setVisibility(View.INVISIBLE);
                    PARTOPEN = false;
                }
                if (!ARROWOPEN) {
                    lv_list_open.setVisibility(View.VISIBLE);
                    arr_part_open.setBackgroundResource(R.drawable.arrow_up_gary);
                    ARROWOPEN = true;
                } else {
                    lv_list_open.setVisibility(View.GONE);
                    arr_part_open.setBackgroundResource(R.drawable.arrow_down_gray);
                    ARROWOPEN = false;
                }
                break;
            // Same pairing as the branch above, for the second list and ARROWNOPEN.
            case R.id.arrow_part_nopen:
            case R.id.lv_part_nopen:
                if (!NOPEN) {
                    img_part_nopen.setVisibility(View.VISIBLE);
                    img_open.setVisibility(View.INVISIBLE);
                    img_part_open.setVisibility(View.INVISIBLE);
                    OPEN = false;
                    PARTOPEN = false;
                    NOPEN = true;
                } else {
                    img_part_nopen.setVisibility(View.INVISIBLE);
                    NOPEN = false;
                }
                if (!ARROWNOPEN) {
                    lv_list_nopen.setVisibility(View.VISIBLE);
                    arr_part_nopen.setBackgroundResource(R.drawable.arrow_up_gary);
                    ARROWNOPEN = true;
                } else {
                    lv_list_nopen.setVisibility(View.GONE);
                    arr_part_nopen.setBackgroundResource(R.drawable.arrow_down_gray);
                    ARROWNOPEN = false;
                }
                break;
            case R.id.tv_cancel:
                // Leaves without writing anything to CommonData.
                finish();
                break;
            case R.id.tv_send:
                // Check order matters. A partial option chosen with no labels is refused first.
                // Otherwise the chosen option decides: open, or none, gives TYPE "1", and each
                // partial option sends only its own list's ids.
                if (PARTOPEN && mLabelList.size() == 0) {
                    // A short toast is shown and the screen stays open so a label can be ticked.
                    ToastUtils.showShortToast(PublishAuthorityActivity.this, "请选择标签");
                } else if (NOPEN && mLabelListNopen.size() == 0) {
                    ToastUtils.showShortToast(PublishAuthorityActivity.this, "请选择标签");
                } else if (!PARTOPEN && !NOPEN) {
                    // Open, or no option: TYPE "1" is stored and IdStr is left as it was.
                    CommonData.TYPE = "1";
                    finish();
                } else if (PARTOPEN) {
                    CommonData.TYPE = "2";
                    // Ids are joined with ';' and the last separator is cut, so ids 4 and 9 give
                    // "4;9;" and then "4;9". The size check above keeps the string non-empty, so
                    // the substring stays in range.
                    String idstr = "";
                    for (int i = 0; i < mLabelList.size(); i++) {
                        idstr += mLabelList.get(i) + ";";
                    }
                    CommonData.IdStr = idstr.substring(0, idstr.length() - 1);
                    finish();
                    return;
                } else if (NOPEN) {
                    // Same join as above, over mLabelListNopen, with TYPE "3".
                    CommonData.TYPE = "3";
                    String idstr = "";
                    for (int i = 0; i < mLabelListNopen.size(); i++) {
                        idstr += mLabelListNopen.get(i) + ";";
                    }
                    CommonData.IdStr = idstr.substring(0, idstr.length() - 1);
                    finish();
                    return;
                }
                break;
        }
    }

    /**
     * 获取标签列表
     */
    private Handler handler_label = new Handler() {
        // The Handler is built while the activity is constructed, so it runs on that thread's
        // looper and may touch the list views directly. A message with what 1 carries the reply
        // text; a message with what 0 carries text to show.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        String json = msg.obj.toString();
                        try {
                            JSONArray jsonArray = new JSONObject(json).getJSONArray("lableList");
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<LabelAndUserModel>>() {
                            }.getType();
                            // The reply's lableList array is serialised again and mapped by Gson
                            // onto LabelAndUserModel objects, which replace the earlier list.
                            mLabelAndUserList = gson.fromJson(jsonArray.toString(), type);
                            /*切换到UI线程，显示数据*/
                            list_part_open.setAdapter(new LabelAdapter(mLabelAndUserList, PublishAuthorityActivity.this, R.layout.item_authority_label));
                            // Both adapters get the same label list; their ticks go to separate id
                            // lists.
                            list_part_nopen.setAdapter(new LabelNopenAdapter(mLabelAndUserList, PublishAuthorityActivity.this, R.layout.item_authority_label));

                        } catch (JSONException e) {
                            // On malformed JSON the trace is printed and neither list gets an
                            // adapter.
                            e.printStackTrace();
                        }
                    }
                    break;
                case 0:
                    if (msg.obj != null) {
                        ToastUtils.showShortToast(PublishAuthorityActivity.this, msg.obj.toString());
                    }
                    break;
            }
        }
    };

    /**
     * Fills one row per label with its name and member nicknames, and makes the tick icon toggle
     * the label's id in mLabelList.
     */
    class LabelAdapter extends TaxiBaseAdapter<LabelAndUserModel> {

        protected LabelAdapter(List<LabelAndUserModel> mList, Context mContext, int mLayoutId) {
            super(mList, mContext, mLayoutId);
        }

        @Override
        protected void conVertView(ViewHolder holder, final int position) {
            // Reads the outer mLabelAndUserList by position rather than the list given to the
            // constructor; handler_label passes that same list.
            holder.getTextView(R.id.tv_labelName).setText(mLabelAndUserList.get(position).getLabelName());
            String labelContent = "";
            List<LabelUserInfoModel> userInfoModels = mLabelAndUserList.get(position).getUserInfoList();
            // Nicknames are joined with commas and the last comma is trimmed, so a and b give
            // "a,b". A label with no users shows an empty string, and the length check skips the
            // trim.
            for (int i = 0; i < userInfoModels.size(); i++) {
                labelContent += userInfoModels.get(i).getNickName() + ",";
            }
            if (labelContent.length() > 0) {
                labelContent = labelContent.substring(0, labelContent.length() - 1);
            }
            holder.getTextView(R.id.tv_label_content).setText(labelContent);
            holder.getImageView(R.id.img_choose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tick toggles membership: a present id is removed and the icon reset,
                    // otherwise the id is added and the icon marked. The icon therefore reflects
                    // the list only through these clicks.
                    if (mLabelList.contains(mLabelAndUserList.get(position).getId())) {
                        mLabelList.remove(mLabelAndUserList.get(position).getId());
                        holder.getImageView(R.id.img_choose).setBackgroundResource(R.drawable.choice_normal);
                    } else {
                        mLabelList.add(mLabelAndUserList.get(position).getId());
                        holder.getImageView(R.id.img_choose).setBackgroundResource(R.drawable.choice_choose);
                    }

                }
            });

        }
    }

    /**
     * Same row layout as LabelAdapter, but the tick icon toggles ids in mLabelListNopen, which
     * send reads only when NOPEN is set.
     */
    class LabelNopenAdapter extends TaxiBaseAdapter<LabelAndUserModel> {

        protected LabelNopenAdapter(List<LabelAndUserModel> mList, Context mContext, int mLayoutId) {
            super(mList, mContext, mLayoutId);
        }

        @Override
        protected void conVertView(ViewHolder holder, final int position) {
            // Like LabelAdapter, rows are filled from the outer mLabelAndUserList by position.
            holder.getTextView(R.id.tv_labelName).setText(mLabelAndUserList.get(position).getLabelName());
            String labelContent = "";
            List<LabelUserInfoModel> userInfoModels = mLabelAndUserList.get(position).getUserInfoList();
            for (int i = 0; i < userInfoModels.size(); i++) {
                labelContent += userInfoModels.get(i).getNickName() + ",";
            }
            if (labelContent.length() > 0) {
                labelContent = labelContent.substring(0, labelContent.length() - 1);
            }
            holder.getTextView(R.id.tv_label_content).setText(labelContent);
            holder.getImageView(R.id.img_choose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same toggle as in LabelAdapter, applied to mLabelListNopen.
                    if (mLabelListNopen.contains(mLabelAndUserList.get(position).getId())) {
                        mLabelListNopen.remove(mLabelAndUserList.get(position).getId());
                        holder.getImageView(R.id.img_choose).setBackgroundResource(R.drawable.choice_normal);
                    } else {
                        mLabelListNopen.add(mLabelAndUserList.get(position).getId());
                        holder.getImageView(R.id.img_choose).setBackgroundResource(R.drawable.choice_choose);
                    }

                }
            });

        }
    }
}
