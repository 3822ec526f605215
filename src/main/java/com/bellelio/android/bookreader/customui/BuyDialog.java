/*
 * Bottom-anchored purchase confirmation dialog. The constructor loads the layout, stretches the
 * window to full width at content height with no decor padding, then binds the views. Callers fill
 * in the texts through setPriceAndName and register the buy action with setClick.
 */
package com.bellelio.android.bookreader.customui;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;

public class BuyDialog extends Dialog {
    private Button cancelBtn;
    private Button buyBtn;
    private TextView priceTv;
    private TextView balanceTv;
    private TextView nameTv;
    private Click click;


    public BuyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.layout_buy_dialog);
        Window win = getWindow();

        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;//宽度为全屏
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;//高度根据内容自适应
        lp.gravity = Gravity.BOTTOM;//显示在底部

        win.setAttributes(lp);
        // Must follow setContentView, since the views are looked up in the loaded layout.
        initView();
    }

    public void setPriceAndName(String name, String price, String balance) {
        // Values are shown as given; for example, price "30" and balance "12" become "价格：30金币" and
        // "余额：12金币".
        priceTv.setText("价格：" + price + "金币");
        balanceTv.setText("余额：" + balance + "金币");
        nameTv.setText(name);
    }

    public interface Click {
        void OnClick();
    }

    public void setClick(Click click) {
        this.click = click;
    }

    private void initView() {
        cancelBtn = (Button) findViewById(R.id.pay_dialog_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buyBtn = (Button) findViewById(R.id.pay_dialog_buy);
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dialog closes and is called without a null check,
                // so setClick must be called before the dialog is shown.
                click.OnClick();
                dismiss();
            }
        });
        priceTv = (TextView)findViewById(R.id.pay_dialog_price);
        balanceTv = (TextView)findViewById(R.id.pay_dialog_balance);
        nameTv = (TextView)findViewById(R.id.bookname_tv);
    }
}
