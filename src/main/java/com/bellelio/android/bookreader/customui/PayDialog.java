/*
 * Bottom-anchored recharge dialog that lists fixed amounts in a grid and asks for a phone number.
 * The constructor records the calling activity and a pay type, and sets up the full-width window.
 * initView then fills priceList according to the type and wraps it in MyPayAdapter. Tapping an
 * amount with a phone number entered passes that entry, its index, the number and the pay type to
 * the registered Click, then closes the dialog; with no number, a toast asks for one. The balance
 * text is set afterwards through one of the setYue overloads.
 */
package com.bellelio.android.bookreader.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.StringUtils;
import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.bean.PriceBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PayDialog extends Dialog {
    private Button cancelBtn;
    private List<PriceBean> priceList = new ArrayList<>();
    private MyGridView priceGrid;
    private MyPayAdapter myAdapter;
    private EditText et_phoneNum;
    private Activity mContext;
    private TextView yueTv,yueTv1;
    private Click click;
    /**
     * Chooses the amount list: 1 gives 59 amounts, 2 gives 8 and 3 gives 3. Any other value leaves
     * the grid empty.
     */
    private int payType;


    public PayDialog(@NonNull Activity context, int themeResId, int type) {
        super(context, themeResId);
        this.mContext = context;
        this.payType = type;
        setContentView(R.layout.layout_pay_dialog);
        Window win = getWindow();

        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;//宽度为全屏
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;//高度根据内容自适应
        lp.gravity = Gravity.BOTTOM;//显示在底部

        win.setAttributes(lp);
        initView();
    }

    public void setClick(Click click) {
        this.click = click;
    }

    /**
     * Shows the main balance line and hides the second balance view.
     */
    public void setYue(String yue) {
        yueTv.setText("余额：" + yue + "金币");
        yueTv1.setVisibility(View.GONE);
    }

    public interface Click {
        void OnClick(PriceBean priceBean, int pos, String phoneNum,int payType);
    }

    public void setYue(String yue, int flag) {
        yueTv.setText("余额：" + yue + "金币");
        // This overload shows the second balance view instead of hiding it.
        yueTv1.setVisibility(View.VISIBLE);
    }

    private void initView() {
        cancelBtn = (Button) findViewById(R.id.pay_dialog_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        yueTv = (TextView)findViewById(R.id.yue_tv2);
        yueTv1 = (TextView)findViewById(R.id.yue_tv3);
        et_phoneNum = (EditText) findViewById(R.id.et_phoneNum);
        priceGrid = (MyGridView) findViewById(R.id.pay_dialog_mrv);
        // The list is cleared so it holds only the entries built for the current pay type.
        priceList.clear();
        if (payType == 1) {
        for (int i = 1; i < 10; i++) {
            PriceBean pb = new PriceBean();
            // Tenths are built from a double and formatted to one decimal. For example, i = 3
            // gives 3 * 0.1 = 0.30000000000000004, which "0.0" renders as "0.3".
            float price = (float) (i * 0.1);
            DecimalFormat myformat = new DecimalFormat("0.0");
            String price1 = myformat.format(price);
            pb.setPrice(price1);
            pb.setDouzi(price1);
            priceList.add(pb);
        }
        // Whole amounts 1 through 50 follow the nine tenths, so positions 9 to 58 hold 1 to 50.
        for (int i = 0; i < 50; i++) {
            PriceBean pb = new PriceBean();
            pb.setPrice(i + 1 + "");
            pb.setDouzi(i + 1 + "");
            priceList.add(pb);
        }
        } else if (payType == 2) {
            // Each entry uses the same string for price and coin amount, so the grid shows, for
            // example, ¥10元 beside 10金币.
            PriceBean pb = new PriceBean();
            pb.setPrice("0.1");
            pb.setDouzi("0.1");
            PriceBean pb1 = new PriceBean();
            pb1.setPrice("1");
            pb1.setDouzi("1");
            PriceBean pb2 = new PriceBean();
            pb2.setPrice("5");
            pb2.setDouzi("5");
            PriceBean pb3 = new PriceBean();
            pb3.setPrice("10");
            pb3.setDouzi("10");
            PriceBean pb4 = new PriceBean();
            pb4.setPrice("12");
            pb4.setDouzi("12");
            PriceBean pb5 = new PriceBean();
            pb5.setPrice("15");
            pb5.setDouzi("15");
            PriceBean pb6 = new PriceBean();
            pb6.setPrice("20");
            pb6.setDouzi("20");
            PriceBean pb7 = new PriceBean();
            pb7.setPrice("30");
            pb7.setDouzi("30");
            priceList.add(pb);
            priceList.add(pb1);
            priceList.add(pb2);
            priceList.add(pb3);
            priceList.add(pb4);
            priceList.add(pb5);
            priceList.add(pb6);
            priceList.add(pb7);

        } else if (payType == 3) {
            PriceBean pb = new PriceBean();
            pb.setPrice("10");
            pb.setDouzi("10");
            PriceBean pb1 = new PriceBean();
            pb1.setPrice("15");
            pb1.setDouzi("15");
            PriceBean pb2 = new PriceBean();
            pb2.setPrice("20");
            pb2.setDouzi("20");
            priceList.add(pb);
            priceList.add(pb1);
            priceList.add(pb2);

        }
        myAdapter = new MyPayAdapter(mContext, priceList);
        priceGrid.setAdapter(myAdapter);
        priceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String phoneNum = et_phoneNum.getText().toString();
                // The phone number is only required to be non-empty; its format is not checked
                // here.
                if (!StringUtils.isEmpty(phoneNum)) {

                    // The grid position indexes priceList directly because the adapter wraps that
                    // same list.
                    PriceBean priceBean = priceList.get(position);
                    if (click != null) {
                        click.OnClick(priceBean, position, phoneNum,payType);
                    }
                    // The dialog closes even when no Click is registered.
                    dismiss();
                } else {
                    Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private class MyPayAdapter extends BaseAdapter {
        private Context context;
        private List<PriceBean> data;

        public MyPayAdapter(Context context, List<PriceBean> priceData) {
            this.context = context;
            this.data = priceData;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid then shows nothing.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, since entries carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_price, null);
                viewHolder = new ViewHolder();
                viewHolder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
                viewHolder.kuaidan_tv = (TextView) convertView.findViewById(R.id.kuaidan_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            PriceBean priceBean = data.get(position);
            if (priceBean != null) {
                // An entry with price "0.5" shows as "¥0.5元" and "0.5金币".
                viewHolder.price_tv.setText("¥" + priceBean.getPrice() + "元");
                viewHolder.kuaidan_tv.setText(priceBean.getDouzi() + "金币");
            }
            return convertView;
        }

        private class ViewHolder {
            TextView price_tv, kuaidan_tv;
        }
    }
}
