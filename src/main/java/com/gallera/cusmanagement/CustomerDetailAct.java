/*
 * Shows one customer from the JSON string in the "data" extra, with the head image resource id
 * from the "sex" extra, and lets the user call them or open EditCustomActivity. Both values are
 * kept in dataStr and sexResId; they drive fillCustomerData and are handed to the editor
 * unchanged. When the editor returns RESULT_OK, the new values replace them, the screen is redrawn
 * and the call dialog is reset and rebound. isEdit then makes the back button return the updated
 * data instead of RESULT_CANCELED.
 */
package com.gallera.cusmanagement;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.BaseDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerDetailAct extends BaseActivity {

    private ImageView telImg, headImg;
    private TextView nameTxt, telTxt, sexTxt;
    private LinearLayout cardsLinear;
    private BaseDialog dialog;
    private String dataStr;
    private Integer sexResId;
    /**
     * Becomes true after the first successful edit and stays true; it decides what the back button
     * returns.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detail);
        setListeners();
    }

    public void setListeners() {
        // Reads the number from the on-screen text, so it sees a phone only after fillCustomerData
        // has set it, and the call action is bound only when that number is not empty.
        String localphone = this.telTxt.getText().toString().replaceAll(" ", "");// 去空格
        if (localphone.trim().length() > 0) {
            this.telImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (dialog == null) {
                        // The dialog is built once per listener, with the number captured at that
                        // moment; after an edit both the listener and the dialog are rebuilt.
                        dialog = new BaseDialog(CustomerDetailAct.this, new BaseDialog.OnConfirmAct() {

                            @Override
                            public void confirmAct() {
                                // ACTION_CALL dials at once without the dialer asking first, and
                                // Android requires the CALL_PHONE permission for it.
                                Intent intent = new Intent(
                                        Intent.ACTION_CALL,
                                        Uri.parse("tel:" + localphone));
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                        dialog.setTitleColorSize();
                        dialog.setTitle("客户——"
                                + CustomerDetailAct.this.nameTxt.getText()
                                        .toString());
                        dialog.setContentText(localphone);
                        dialog.setConfirmTxt("联系客户");
                    }
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }

                }
            });
        }
    }

    @Override
    protected void initView() {
        this.headImg = (ImageView) this.findViewById(R.id.img_icon);
        nameTxt = (TextView) this.findViewById(R.id.name_txt);
        telTxt = (TextView) this.findViewById(R.id.tel_txt);
        telImg = (ImageView) this.findViewById(R.id.tel_img);
        sexTxt = (TextView) this.findViewById(R.id.sexTextView);
        cardsLinear = (LinearLayout) this.findViewById(R.id.linear_cards);
        this.findViewById(R.id.top_bar_bottom_line).setVisibility(View.GONE);
    }

    @Override
    protected void initValue() {
        this.setTitle("客户详情");
        // The edit button passes the current data and image id, so a second edit starts from the
        // result of the first.
        this.setOtherTitle("编辑", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("data", dataStr);
                intent.putExtra("sex", sexResId);
                intent.setClass(CustomerDetailAct.this, EditCustomActivity.class);
                startActivityForResult(intent, 10);
            }
        });
        dataStr = this.getIntent().getStringExtra("data");
        // Falls back to the default contact image when no sex extra is given.
        sexResId = this.getIntent().getIntExtra("sex",
                R.drawable.img_contact_default);
        fillCustomerData();
        this.backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isEdit) {
                    Intent intent = new Intent();
                    intent.putExtra("data", dataStr);
                    intent.putExtra("sex", sexResId);
                    setResult(RESULT_OK, intent);
                    CustomerDetailAct.this.finish();
                } else {
                    setResult(RESULT_CANCELED);
                    CustomerDetailAct.this.finish();
                }

            }
        });
    }

    /**
     * Redraws the screen from dataStr. It clears the document rows first so a refresh after
     * editing does not duplicate them. getString and getJSONArray throw JSONException when
     * realname, phone, sex or extend is missing; the fields after it then keep their old values
     * and the error is only printed.
     */
    public void fillCustomerData() {
        this.cardsLinear.removeAllViews();
        this.headImg.setImageResource(sexResId);
        try {
            JSONObject dataObj = new JSONObject(dataStr);
            nameTxt.setText(dataObj.getString("realname"));
            String phoneStr = dataObj.getString("phone");
            // An empty phone hides the call icon and leaves telTxt unchanged.
            if (phoneStr != null && phoneStr.length() > 0) {
                telTxt.setText(phoneStr);
                this.telImg.setVisibility(View.VISIBLE);
            } else {
                this.telImg.setVisibility(View.GONE);
            }
            String sexType = dataObj.getString("sex");
            sexTxt.setText(GeneralUtil.getSexValue(sexType));

            JSONArray cardArr = dataObj.getJSONArray("extend");
            LayoutInflater inflater = LayoutInflater.from(this);
            // The divider above the document list appears only when there is at least one
            // document.
            if (cardArr != null && cardArr.length() > 0) {
                this.findViewById(R.id.top_cards_line).setVisibility(View.VISIBLE);
                for (int i = 0; i < cardArr.length(); i++) {
                    JSONObject itemObj = cardArr.getJSONObject(i);
                    View cardView = inflater.inflate(
                            R.layout.item_customer_detail_card, null);
                    TextView desText = (TextView) cardView
                            .findViewById(R.id.descri_txt);
                    TextView contentText = (TextView) cardView
                            .findViewById(R.id.context_txt);
                    desText.setText(GeneralUtil
                            .getCardTypeName(itemObj.getString("type")));
                    contentText.setText(itemObj.getString("number"));
                    // Only the last document row hides its divider; with three documents, that is
                    // the row at i = 2.
                    if (i + 1 == cardArr.length()) {
                        cardView.findViewById(R.id.lineview).setVisibility(
                                View.GONE);
                    }
                    this.cardsLinear.addView(cardView);
                }
            } else {
                this.findViewById(R.id.top_cards_line).setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void recycle() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            dataStr = data.getStringExtra("data");
            sexResId = data.getIntExtra("sex", R.drawable.img_contact_default);
            fillCustomerData();
            // Clearing the dialog makes the next tap build a new one, and setListeners binds a
            // fresh listener that holds the edited number.
            dialog = null;
            setListeners();
            isEdit = true;
        }
    }
}
