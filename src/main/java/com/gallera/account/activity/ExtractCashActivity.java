/*
 * Shows the cached available balance and my bound bank cards, lets me pick a card, and posts a
 * withdrawal after local checks. onCreate starts loadCards. Its reply fills the adapter and
 * preselects a card through selectCard, and loadCards runs again after any return from the card
 * screen started with REQUEST_BIND_CARD. selectedCard and available are the state that submit
 * reads. Its checks run in a fixed order, and the first failure shows a toast or dialog and
 * returns before any request. The loading dialog is shown only for the withdrawal request and is
 * dismissed in both of its callbacks.
 */
package com.gallera.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.account.adapter.MyBindBankCardAdapter;
import com.gallera.account.bean.BankCardBean;
import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadingDialog;

import java.math.BigDecimal;
import java.util.List;

/**
 * 奖励提现: withdraw part of my available reward balance (cached "active") to one of my bank cards.
 * Only a real-name verified assistant (is_real_name "2") may withdraw; the others get the
 * certification prompt. A submitted withdrawal returns RESULT_OK so the caller reloads its totals.
 */
public class ExtractCashActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRACT_URL = "https://www.travel-app.example/api/assistant_account/extract_cash";
    /**
     * Request code for the bank card screen; onActivityResult matches only this code and ignores
     * the result code.
     */
    private static final int REQUEST_BIND_CARD = 1;

    private TextView tvAvailable;
    private TextView tvCard;
    private TextView tvNoCard;
    private ListView lvCards;
    private EditText edtMoney;
    private TextView tvAll;
    private Button btnSubmit;
    private LoadingDialog loadingDialog;
    private MyBindBankCardAdapter adapter;
    /**
     * Card the withdrawal goes to; null while no card is listed, and submit refuses to send while
     * it is null.
     */
    private BankCardBean selectedCard;
    /**
     * Balance text read once in initValue; it fills the field for the "all" tap and is the ceiling
     * that submit compares against.
     */
    private String available;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_extract_cash);
        loadCards();
    }

    @Override
    protected void initView() {
        tvAvailable = (TextView) findViewById(R.id.tv_extract_available);
        tvCard = (TextView) findViewById(R.id.tv_extract_card);
        tvNoCard = (TextView) findViewById(R.id.tv_extract_no_card);
        lvCards = (ListView) findViewById(R.id.lv_extract_cards);
        edtMoney = (EditText) findViewById(R.id.edt_extract_money);
        tvAll = (TextView) findViewById(R.id.tv_extract_all);
        btnSubmit = (Button) findViewById(R.id.btn_extract_submit);
    }

    @Override
    protected void initValue() {
        setTitle("奖励提现");
        loadingDialog = LoadingDialog.createDialog(this);
        // A missing cached value falls back to "0.00", so the label and the ceiling always have a
        // string to work with.
        available = GeneralUtil.strPrice(UserInfoCache.getUserBaseInfo(this, "active", "0.00"), "0.00");
        tvAvailable.setText("可提现余额：¥" + available);
        adapter = new MyBindBankCardAdapter();
        lvCards.setAdapter(adapter);
        lvCards.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only changes the selection; nothing is sent until the submit button is
                // pressed.
                selectCard(adapter.getItem(position));
            }
        });
        tvAll.setOnClickListener(this);
        tvNoCard.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    protected void recycle() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_extract_all) {
            edtMoney.setText(available);
            // Moves the cursor to the end of the filled-in balance, so further typing appends to
            // it.
            edtMoney.setSelection(edtMoney.getText().length());
        } else if (id == R.id.tv_extract_no_card) {
            startActivityForResult(new Intent(this, MyBankCardActvity.class), REQUEST_BIND_CARD);
        } else if (id == R.id.btn_extract_submit) {
            submit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the bank card screen, the cards load again, so a card bound meanwhile is offered.
        if (requestCode == REQUEST_BIND_CARD) {
            loadCards();
        }
    }

    /**
     * With a null card the label keeps only its prefix; otherwise it shows bank and account, with
     * strNullBack applied to each.
     */
    private void selectCard(BankCardBean card) {
        selectedCard = card;
        if (card == null) {
            tvCard.setText("提现到：");
        } else {
            tvCard.setText("提现到：" + GeneralUtil.strNullBack(card.getBank()) + " " + GeneralUtil.strNullBack(card.getAccount()));
        }
    }

    /**
     * Posts my assistant id to the card list URL shared with MyBankCardActvity. parseCards
     * returning null means a failed reply, which leaves the current list and selection untouched.
     */
    private void loadCards() {
        NetHelper.bindLifecycel(this).post(MyBankCardActvity.BANK_LIST_URL)
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                    }
                })
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        List<BankCardBean> cards = MyBankCardActvity.parseCards(result);
                        if (cards == null) {
                            GeneralUtil.toastShowCenter(ExtractCashActivity.this,
                                    MyBankCardActvity.errorMessage(result, "获取银行卡失败！"));
                            return;
                        }
                        adapter.replaceAll(cards);
                        // An empty list shows the no-card prompt, whose tap opens the card screen;
                        // a non-empty list hides it.
                        tvNoCard.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
                        // Each reload resets the selection to the first card, so a choice made
                        // before leaving for the card screen is replaced.
                        selectCard(cards.isEmpty() ? null : cards.get(0));
                    }

                    @Override
                    public void onError(int errorType, String error) {
                        // errorType -3 gets the network prompt, and any other error gets the
                        // generic card-list failure.
                        GeneralUtil.toastShowCenter(ExtractCashActivity.this,
                                errorType == -3 ? "请检查网络！" : "获取银行卡失败！");
                    }
                });
    }

    /**
     * Checks the verification state, the card and the amount, then sends the withdrawal.
     */
    private void submit() {
        // Only "2" passes. Any other value, including a missing one passed on as an empty string,
        // goes to the certification dialog before the card or the amount is looked at.
        String isRealName = UserInfoCache.getUserBaseInfo(this, "is_real_name");
        if (!"2".equals(isRealName)) {
            GeneralUtil.showExtractdialog(isRealName == null ? "" : isRealName, this);
            return;
        }
        if (selectedCard == null) {
            GeneralUtil.toastShowCenter(this, "请先绑定银行卡");
            return;
        }
        // Captured as a final string, so the request sends exactly the text that passed the
        // checks.
        final String money = edtMoney.getText().toString().trim();
        if (money.length() == 0) {
            GeneralUtil.toastShowCenter(this, "请输入提现金额");
            return;
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(money);
        } catch (NumberFormatException e) {
            amount = null;
        }
        // Rejects text that does not parse, zero, negatives, and more than two decimals. "12.345"
        // has scale 3 and is refused, while "500" has scale 0 and passes.
        if (amount == null || amount.signum() <= 0 || amount.scale() > 2) {
            GeneralUtil.toastShowCenter(this, "请输入正确的提现金额");
            return;
        }
        BigDecimal max;
        try {
            // If the cached balance does not parse, the ceiling becomes zero, so every positive
            // amount is then refused.
            max = new BigDecimal(available);
        } catch (NumberFormatException e) {
            max = BigDecimal.ZERO;
        }
        // compareTo ignores scale. With available "3030.00", "3030.01" is refused, while "3030"
        // and "3030.00" both pass.
        if (amount.compareTo(max) > 0) {
            GeneralUtil.toastShowCenter(this, "提现金额不能大于可提现余额");
            return;
        }
        // The card id is read before the request, so a different card picked while the request is
        // pending does not change what is sent.
        final String cardId = selectedCard.getId();
        loadingDialog.show();
        NetHelper.bindLifecycel(this).post(EXTRACT_URL)
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                        parameters.put("money", money);
                        parameters.put("card_id", cardId);
                    }
                })
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        // Dismissed first in both callbacks, so the dialog never outlives the
                        // request whatever the reply is.
                        loadingDialog.dismiss();
                        if (MyBankCardActvity.isSuccess(result)) {
                            GeneralUtil.toastShowCenter(ExtractCashActivity.this, "提现申请已提交");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            GeneralUtil.toastShowCenter(ExtractCashActivity.this,
                                    MyBankCardActvity.errorMessage(result, "提现失败！"));
                        }
                    }

                    @Override
                    public void onError(int errorType, String error) {
                        loadingDialog.dismiss();
                        // Same error split as the card list: -3 gets the network prompt, and the
                        // rest get the generic withdrawal failure.
                        GeneralUtil.toastShowCenter(ExtractCashActivity.this,
                                errorType == -3 ? "请检查网络！" : "提现失败！");
                    }
                });
    }
}
