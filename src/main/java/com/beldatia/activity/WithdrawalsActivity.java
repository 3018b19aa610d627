/*
 * Collects a withdrawal request (account, payout type, amount, real name and phone), checks it
 * when the submit button is tapped, and sends it as the SOAP call "WithdrawalsMoney". The payout
 * type is picked on a wheel inside select_layout, which tapping the type label shows and the
 * confirm or cancel button hides; the chosen item's text ends up in typePay and is sent from
 * there. When the call succeeds, the handler reads the first property of the response as a JSON
 * array, shows the "Result" of its first object and closes the screen. The success callback reads
 * the soapMgr field, which holds the manager created right after that handler.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.adapter.ArrayWheelAdapter;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;
import com.beldatia.util.SizeUtil;
import com.beldatia.view.wheel.OnWheelScrollListener;
import com.beldatia.view.wheel.WheelView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 提现
 */
public class WithdrawalsActivity extends Activity implements View.OnClickListener {
    private Context context = this;
    private ImageView backIv;
    private TextView backTv;
    private EditText accountEt, phoneEt, withdrawals, nameEt;
    private Button submit;
    private MyHandler handler;
    private SoapMgr soapMgr;
    private WheelView wheelView;
    private Button sureBtn, cancelBtn;
    /**
     * Wheel entries, in wheel order; getCurrentItem() indexes straight into this array, and the
     * chosen string is later sent as cashAccountType.
     */
    private String[] items = {"支付宝", "微信", "银行卡"};
    private TextView typePay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.act_withdrawals);
        SizeUtil.AutoSetSize(getResources(), this.getWindow().getDecorView());
        initView();
    }

    private void initView() {
        backIv = (ImageView) findViewById(R.id.imageView1);
        accountEt = (EditText) findViewById(R.id.account_et);
        nameEt = (EditText) findViewById(R.id.name_et);
        phoneEt = (EditText) findViewById(R.id.phone_et);
        withdrawals = (EditText) findViewById(R.id.withdrawals_et);
        typePay = (TextView) findViewById(R.id.account_type_tv);
        sureBtn = (Button) findViewById(R.id.sure_btn);
        sureBtn.setOnClickListener(this);
        cancelBtn = (Button) findViewById(R.id.cancle_btn);
        cancelBtn.setOnClickListener(this);
        wheelView = (WheelView) findViewById(R.id.main_wv);
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
                items);
        wheelView.setViewAdapter(adapter);
        wheelView.setCyclic(false);
        // The scroll listener and the confirm button both copy the current wheel item into
        // typePay, so the label follows the wheel even if confirm is never tapped.
        wheelView.addScrollingListener(scrollListener);
        submit = (Button) findViewById(R.id.sub_btn);
        typePay.setOnClickListener(this);
        backIv.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    /**
     * Runs only when scrolling finishes, so the label changes once per fling rather than on every
     * intermediate item.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            typePay.setText(items[wheel.getCurrentItem()]);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.imageView1:
                finish();
                break;
            case R.id.account_type_tv:
                // The picker is an in-layout panel toggled by visibility, not a dialog; confirm
                // and cancel both set it back to GONE.
                findViewById(R.id.select_layout).setVisibility(View.VISIBLE);
                break;
            case R.id.sure_btn:
                typePay.setText(items[wheelView.getCurrentItem()]);
                findViewById(R.id.select_layout).setVisibility(View.GONE);
                break;
            case R.id.cancle_btn:
                findViewById(R.id.select_layout).setVisibility(View.GONE);
                break;
            case R.id.sub_btn:
                // Checks run in a fixed order and the first failing one shows its message and
                // breaks out: account non-empty, amount non-empty, amount a multiple of 1000,
                // amount within the user's time-gold balance, then isFilled.
                if (!TextUtils.isEmpty(accountEt.getText().toString())) {
                    if (TextUtils.isEmpty(withdrawals.getText().toString().trim())) {
                        T.show(context, "提现金额不能为空!", 1000);
                        break;
                    }
                    // Example: 2500 % 1000 = 500, so 2500 is rejected here, while 3000 passes on
                    // to the balance check.
                    if ((Integer.parseInt(withdrawals.getText().toString().trim()) % 1000) != 0) {
                        T.show(context, "提取金额必须1000的倍数", 1000);
                        break;
                    }
                    // The balance comes from the logged-in user as a string and is parsed to int;
                    // with a balance of 2000, an amount of 3000 is rejected and 2000 is accepted.
                    if (Integer.parseInt(withdrawals.getText().toString()
                            .trim()) > Integer.parseInt(MyApplication
                            .getInstance().getLoginUserInfo().getTimeGold())) {
                        T.show(context, "时间币不足!", 1000);
                        break;
                    }
                    if (!isFilled()) {
                        T.show(context, "请输入姓名和联系方式!", 1000);
                        break;
                    }
                    WithdrawalsMoney();

                } else {
                    T.show(context, "账号不能为空!", 1000);

                }
                break;
            default:
                break;
        }
    }

    /**
     * 提现
     */
    private void WithdrawalsMoney() {
        // Every value sent is read from the views at the moment of submission; only the amount,
        // account, name and phone are trimmed.
        final SoapObject soapParam = new SoapObject(
                "http://service.example/",
                "WithdrawalsMoney");
        soapParam.addProperty("userid", MyApplication.getInstance()
                .getLoginUserInfo().getUserid());
        soapParam.addProperty("money", withdrawals.getText().toString().trim());
        // Each wheel item has at most three characters and is sent unchanged; any label text
        // longer than three characters goes out as an empty string.
        soapParam
                .addProperty(
                        "cashAccountType",
                        typePay.getText().length() > 3 ? "" : typePay.getText()
                                .toString());
        soapParam.addProperty("account", accountEt.getText().toString().trim());
        soapParam.addProperty("realName", nameEt.getText().toString().trim());
        soapParam.addProperty("tel", phoneEt.getText().toString().trim());
        handler = new MyHandler() {
            Intent i = new Intent();

            @Override
            public void success(Message msg) {
                String str = soapMgr.getServiceBackSoapObject().getProperty(0)
                        .toString();
                Log.e("WithdrawalsActivity", str);
                try {
                    // The response must be a JSON array whose first element is an object with a
                    // "Result" string; that string is shown to the user as-is.
                    JSONArray arr = new JSONArray(str);
                    JSONObject obj = (JSONObject) arr.get(0);
                    T.show(WithdrawalsActivity.this,
                            obj.getString("Result"), 2000);
                    // The screen closes only when parsing succeeds; on a JSONException the trace
                    // is printed and the activity stays open.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Message msg) {
            }
        };
        // The manager is given the method name, the parameters and the handler; success later
        // reads this same field to fetch the response.
        soapMgr = new SoapMgr(this, null, null,
                "WithdrawalsMoney", soapParam, handler, true,
                true);
    }

    /**
     * Returns true only when phone, trimmed name, amount and account are all non-empty; otherwise
     * it returns false and the caller shows the combined name and contact message.
     */
    private boolean isFilled() {
        boolean is = false;
        if (!phoneEt.getText().toString().equals("")
                && !nameEt.getText().toString().trim().equals("")
                && !withdrawals.getText().toString().equals("")
                && !accountEt.getText().toString().equals("")) {
            if (phoneEt.getText().toString().equals("")) {
                T.show(WithdrawalsActivity.this, "请输入联系方式!", 1000);
            } else if (nameEt.getText().toString().trim().equals("")) {
                T.show(WithdrawalsActivity.this, "请输入姓名!", 1000);
            } else if (withdrawals.getText().toString().equals("")) {
                T.show(WithdrawalsActivity.this, "提现金额不能为空!", 1000);
            } else if (accountEt.getText().toString().equals("")) {
                T.show(WithdrawalsActivity.this, "请输入账号!", 1000);
            } else {
                is = true;

            }
        }
        return is;
    }

}
