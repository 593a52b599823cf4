/*
 * Collects a new customer's name, phone, sex and up to five identity documents, checks them, and
 * saves the customer to the local CustomerLocalCache. The stored record is then returned to the
 * caller as JSON. The document rows stay in step with cardBeans: if cardsLinear has N rows, the
 * first N pool entries are the types those rows show, in order, and the rest are the types still
 * free to pick. Adding, retyping and deleting rows all reorder cardBeans so this holds, and saving
 * reads each row's type from the same index. A contact picker can fill in the name and phone.
 */
package com.gallera.cusmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.cusmanagement.db.Customer;
import com.gallera.cusmanagement.db.CustomerCertificate;
import com.gallera.cusmanagement.db.CustomerLocalCache;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NoDoubleClickListener;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.ClearEditText;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.LoadingDialog;
import com.gallera.weilv.widget.SelectTextWindow;
import com.gallera.weilv.widget.SexWindow;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCustomActivity extends BaseActivity {
    private RelativeLayout topbarRealtive;
    private Button submitBtn;
    private ClearEditText nameEdt, phoneEdt;
    private LoadingDialog dialog;
    private LinearLayout cardsLinear, addLinear, sexLinear;
    /**
     * Pool of the five document types, filled by initValue. Entries 0 to N-1 belong to the N
     * displayed card rows in order; the remaining entries are the types no row uses yet.
     */
    private LinkedList<CardBean> cardBeans = new LinkedList<CardBean>();
    /**
     * Local customer store, used for the duplicate-phone check and for saving; created in
     * initValue.
     */
    private CustomerLocalCache cache;
    private boolean backData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_add);
        // Wiring reads topbarRealtive, addLinear, submitBtn and sexLinear, so it depends on
        // initView having assigned them before this call.
        setListeners();
    }

    private void setListeners() {
        ImageView backImg = (ImageView) this.topbarRealtive.findViewById(R.id.back_img);
        backImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddCustomActivity.this.finish();
            }
        });
        CusFntTextView titleTv = (CusFntTextView) this.topbarRealtive.findViewById(R.id.tv_title);
        titleTv.setText("添加客户");
        ImageView rightImg = (ImageView) this.topbarRealtive.findViewById(R.id.other_img);
        rightImg.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                super.onNoDoubleClick(v);
                Intent intent = new Intent();
                intent.setClass(AddCustomActivity.this, SelectContactActivity.class);
                Bundle bundle = new Bundle();
                // Limits the picker to one contact, which is why onActivityResult reads only the
                // first list entry.
                bundle.putInt("selectMaxNum", 1);
                bundle.putInt("actionType", SelectContactActivity.ACTION_SELECT_FOR_ADD_CUSTOMER);
                intent.putExtras(bundle);
                startActivityForResult(intent, 10);
            }
        });

        this.addLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addOneCard();
            }
        });
        submitBtn.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                super.onNoDoubleClick(v);
                addOneCustomer();
            }

        });
        sexLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSexWindow();

            }
        });

        // Adds the first document row when the screen opens; it gets the type at pool index 0.
        this.addLinear.performClick();
    }

    /**
     * Inflates one document row and gives it the type at pool index childCount, which is the first
     * unused type, so the pool stays aligned with the rows. It may only run while childCount is
     * below cardBeans.size(); the add button is hidden once every type is in use, which keeps this
     * get within range.
     */
    protected void addOneCard() {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout oneCard = (LinearLayout) inflater.inflate(R.layout.item_customer_card_layout, null);
        final TextView typeTxt = (TextView) oneCard.findViewById(R.id.typeTxt);
        CardBean bean = cardBeans.get(this.cardsLinear.getChildCount());
        typeTxt.setText(bean.typeName);
        typeTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView typeTxt = (TextView) v;
                // The picker list is the row's current type followed by every unused type, so
                // types already taken by other rows never appear.
                List<String> selectList = new ArrayList<String>();
                selectList.add(typeTxt.getText().toString());
                selectList.addAll(getSelectListData());
                // The window is created once and reused; later opens only replace its list.
                if (selectWindow == null) {
                    selectWindow = new SelectTextWindow(AddCustomActivity.this, "选择证件类型", selectList);
                } else {
                    selectWindow.setDataList(selectList);
                }
                selectWindow.show(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String selectValue = selectWindow.getSelectValue();
                        // Picking the current type again changes nothing and just closes the
                        // window.
                        if (!selectValue.equals(typeTxt.getText().toString())) {
                            Integer selectIndex = getSelectCardBean(selectValue);
                            Integer oldIndex = getSelectCardBean(typeTxt.getText().toString());
                            // Swaps the picked free type with this row's type in the pool, so the
                            // row owns the new type and the old one joins the free tail. Example:
                            // two rows show types 1 and 2 with pool [1,2,3,4,5]; choosing 护照 on
                            // the second row gives selectIndex 2, oldIndex 1 and pool [1,3,2,4,5].
                            CardBean selectBean = new CardBean(cardBeans.get(selectIndex).type,
                                    cardBeans.get(selectIndex).typeName);
                            CardBean oldBean = new CardBean(cardBeans.get(oldIndex).type,
                                    cardBeans.get(oldIndex).typeName);
                            cardBeans.set(selectIndex, oldBean);
                            cardBeans.set(oldIndex, selectBean);
                            typeTxt.setText(selectBean.typeName);
                        }
                        selectWindow.dismiss();
                    }
                });
            }
        });

        oneCard.setTag(this.cardsLinear.getChildCount());
        this.cardsLinear.addView(oneCard);

        ClearEditText text = (ClearEditText) oneCard.findViewById(R.id.card_num);
        ImageView delItem = (ImageView) oneCard.findViewById(R.id.delItem);
        delItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ViewGroup parent = (ViewGroup) v.getParent();
                TextView tv = (TextView) parent.findViewById(R.id.typeTxt);
                // Finds this row's pool slot by its displayed type name.
                Integer oldIndex = getSelectCardBean(tv.getText().toString());
                CardBean oldBean = new CardBean(cardBeans.get(oldIndex).type, cardBeans.get(oldIndex).typeName);
                // Removes the slot and appends a copy at the end. The later rows' types shift down
                // one index together with their views, and the freed type joins the unused tail.
                // Example: rows [1,3,2] with pool [1,3,2,4,5]; deleting the first row gives
                // [3,2,4,5,1].
                cardBeans.remove(cardBeans.get(oldIndex));
                cardBeans.add(oldBean);

                // The removed ancestor must be the row that addOneCard added to cardsLinear;
                // otherwise row indices and pool indices would drift apart.
                cardsLinear.removeView((View) parent.getParent().getParent());

                // A free type now exists, so the add button reappears.
                if (cardsLinear.getChildCount() < cardBeans.size()) {
                    addLinear.setVisibility(View.VISIBLE);
                } else {
                    addLinear.setVisibility(View.GONE);
                }
                // With fewer than five rows, refreshLines shows every divider again, including the
                // one hidden on the last row.
                refreshLines();
            }
        });

        // Once all five types are used, the add button goes away and refreshLines hides the last
        // row's divider.
        int count = this.cardsLinear.getChildCount();
        if (count < this.cardBeans.size()) {
            this.addLinear.setVisibility(View.VISIBLE);
        } else {
            this.addLinear.setVisibility(View.GONE);
            refreshLines();
        }
    }

    /**
     * Searches the pool linearly by display name. It returns index 0 when no name matches, so an
     * unknown name acts on the first slot.
     */
    protected Integer getSelectCardBean(String selectValue) {
        Integer index = 0;
        for (int i = 0; i < cardBeans.size(); i++) {
            if (cardBeans.get(i).typeName.equals(selectValue)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns the display names of the pool tail from index childCount onward, which are the types
     * no row uses yet; the list is empty once all five rows exist.
     */
    private List<String> getSelectListData() {

        List<String> list = new ArrayList<String>();
        for (int i = this.cardsLinear.getChildCount(); i < cardBeans.size(); i++) {
            list.add(cardBeans.get(i).typeName);
        }
        return list;
    }

    /**
     * Both popups are created on first use and reused afterwards.
     */
    private SelectTextWindow selectWindow;
    private SexWindow sexWindow;

    protected void showSexWindow() {

        if (sexWindow == null) {
            sexWindow = new SexWindow(AddCustomActivity.this);
            TextView sexTextView = (TextView) this.sexLinear.findViewById(R.id.sexTextView);
            // The starting selection is taken from the label only when the window is first built;
            // later opens keep the window's own last choice.
            sexWindow.setSelect(sexTextView.getText().toString());

        }
        sexWindow.show(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TextView sexTextView = (TextView) sexLinear.findViewById(R.id.sexTextView);
                // Writes the chosen label back; addOneCustomer later maps this text to a sex code.
                sexTextView.setText(sexWindow.getSelectValue());
                sexWindow.dismiss();
            }
        });
    }

    /**
     * Checks name, phone presence, phone format and then each document number, stopping at the
     * first failure with a toast. A phone already in the cache blocks the save unless that
     * record's status is DELETE or DELETE1; in that case the old record is reused. On success the
     * record is saved, read back by phone and returned to the caller as JSON with RESULT_OK.
     */
    protected void addOneCustomer() {
        String nameValue = this.nameEdt.getText().toString();
        String phoneValue = this.phoneEdt.getText().toString();
        if (!GeneralUtil.strNotNull(nameValue)) {
            GeneralUtil.toastShowCenter(this, "姓名不可以为空~~");
        } else if (!GeneralUtil.strNotNull(phoneValue)) {
            GeneralUtil.toastShowCenter(this, "手机号不可以为空~~");
        } else {
            // Input typed with spaces is checked, looked up and stored without them.
            phoneValue = phoneValue.replaceAll(" ", "");// 去空格
            if (GeneralUtil.isPhone(phoneValue)) {
                Customer customer = new Customer();
                // Looks up by phone, ordered by id descending, so the first entry is the matching
                // record with the highest id.
                List<Customer> hasList = this.cache.getRawScrollData(0, 0, phoneValue, null, "id desc");
                if (hasList.size() > 0) {
                    Customer hasCustomer = hasList.get(0);
                    if (!hasCustomer.status.equals("DELETE")
                            && !hasCustomer.status.equals("DELETE1")) {
                        // 该手机号已添加过
                        GeneralUtil.toastShowCenter(this, "该手机号的客户已添加过~~");
                        return;
                    } else {
                        // Reusing the deleted record keeps its id, which later routes the write to
                        // update instead of save.
                        customer = hasCustomer;
                    }
                }

                TextView sexTextView = (TextView) sexLinear.findViewById(R.id.sexTextView);
                customer.realname = nameValue;
                customer.phone = phoneValue;
                // parseInt throws NumberFormatException unless both helpers return numeric
                // strings.
                customer.sex = Integer.parseInt(GeneralUtil.getSexType(sexTextView.getText().toString()));
                customer.assistant_id = Integer.parseInt(UserUtils.getHousekeeperId());
                customer.status = "ADD1";

                boolean cardAllRight = true;
                // Row i takes its type from pool slot i, which the row code keeps aligned. Rows
                // with empty numbers are skipped; the first invalid number stops the loop, and
                // nothing is saved.
                for (int i = 0; i < cardsLinear.getChildCount(); i++) {
                    CardBean bean = this.cardBeans.get(i);

                    CustomerCertificate certificate = new CustomerCertificate();
                    LinearLayout oneLinear = (LinearLayout) this.cardsLinear.getChildAt(i);
                    ClearEditText editText = (ClearEditText) oneLinear.findViewById(R.id.card_num);
                    String number = editText.getText().toString();
                    if (GeneralUtil.strNotNull(number)) {
                        certificate.number = number;
                        certificate.type = Integer.parseInt(bean.type);
                        if (!GeneralUtil.isRightCardNumber(certificate.type, certificate.number)) {
                            cardAllRight = false;
                            GeneralUtil.toastShowCenter(this, "请输入正确的" + bean.typeName);
                            break;
                        }
                        customer.extend.add(certificate);
                    }
                }
                if (cardAllRight) {
                    List<Customer> list = new ArrayList<Customer>();
                    list.add(customer);
                    // A positive id means a previously deleted record is being brought back.
                    if (customer.id > 0) {
                        cache.update(list);
                    } else {
                        cache.save(list);
                    }
                    GeneralUtil.toastShowCenter(this, "保存成功!");

                    // Reads the record back from the cache by phone, highest id first, so the
                    // caller receives the stored form.
                    list = this.cache.getRawScrollData(0, 0, phoneValue, null, "id desc");
                    Intent intent = new Intent();
                    intent.putExtra("data", list.get(0).getJSONObject().toString());
                    setResult(RESULT_OK, intent);
                    this.finish();
                }

            } else {
                GeneralUtil.toastShowCenter(this, "请输入正确的手机号~~");
            }
        }
    }

    /**
     * Requests the customer with the given id from the server. When the response status is "1", it
     * returns the data field as the activity result and finishes. Any other status shows a toast,
     * a JSON parse failure is only printed, and an empty body just closes the loading dialog.
     */
    protected void backDataAndFinish(final String customId) {
        NetHelper.bindLifecycel(this)
                .post("https://api.service.example/api/customer/info")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        // The loading dialog opens while the parameters are built, before the
                        // request goes out; both callbacks dismiss it.
                        AddCustomActivity.this.dialog.setMessage("正在请求...");
                        dialog.show();
                        parameters.put("id", customId);
                    }
                })
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        if (result.length() > 0) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                String status = (String) obj.get("status");
                                String data = obj.getString("data");
                                if (GeneralUtil.strNotNull(status) && status.equals("1")) {
                                    Intent intent = new Intent();
                                    intent.putExtra("data", data);
                                    setResult(RESULT_OK, intent);
                                    AddCustomActivity.this.finish();
                                } else {
                                    GeneralUtil.toastShowCenter(AddCustomActivity.this, "获取信息失败~");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        AddCustomActivity.this.dialog.dismiss();
                    }

                    @Override
                    public void onError(int errorType, String error) {
                        Log.i("Login---", error);
                        GeneralUtil.toastShowCenter(AddCustomActivity.this, "请求失败~");
                        AddCustomActivity.this.dialog.dismiss();
                    }
                });
    }

    @Override
    protected void initView() {
        // setListeners and initValue read these fields, so this lookup has to come first.
        this.topbarRealtive = (RelativeLayout) findViewById(R.id.rel_layout);
        this.nameEdt = (ClearEditText) this.findViewById(R.id.edt_name);
        this.phoneEdt = (ClearEditText) this.findViewById(R.id.edt_phone);
        this.cardsLinear = (LinearLayout) this.findViewById(R.id.linear_cards);
        this.addLinear = (LinearLayout) this.findViewById(R.id.add_linear);
        this.sexLinear = (LinearLayout) this.findViewById(R.id.sexlinear);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        this.dialog = LoadingDialog.createDialog(this);
    }

    @Override
    protected void initValue() {
        // Clearing first keeps a repeat call from duplicating the pool. The order here is the
        // order in which new rows receive types, and the codes are what saving parses into the
        // certificate type.
        this.cardBeans.clear();
        this.cardBeans.add(new CardBean("1", "身份证"));
        this.cardBeans.add(new CardBean("2", "军官证"));
        this.cardBeans.add(new CardBean("3", "护照"));
        this.cardBeans.add(new CardBean("4", "港澳通行证"));
        this.cardBeans.add(new CardBean("5", "台胞证"));

        Bundle data = this.getIntent().getExtras();
        if (data != null) {
            // An optional caller-supplied title replaces the top bar title text.
            String titleTxt = data.getString("title");
            CusFntTextView titleTextView = (CusFntTextView) this.topbarRealtive.findViewById(R.id.tv_title);
            titleTextView.setText(titleTxt);
            this.backData = data.getBoolean("backdata");
        }
        this.cache = new CustomerLocalCache(this);
    }

    @Override
    protected void recycle() {

    }

    /**
     * Toggles a clear icon for an edit field: it is visible while the field has text, and on focus
     * change it is visible only when the field is focused and not empty. The constructor registers
     * the watcher on the field, so creating one is enough to wire it.
     */
    class InputWatcher implements TextWatcher {
        private ImageView clearImg;
        private EditText editText;

        public InputWatcher(EditText editText, ImageView clearImg) {
            this.editText = editText;
            this.clearImg = clearImg;
            this.editText.addTextChangedListener(this);
            this.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && InputWatcher.this.editText.getText().length() > 0) {
                        InputWatcher.this.clearImg.setVisibility(View.VISIBLE);
                    } else {
                        InputWatcher.this.clearImg.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                clearImg.setVisibility(View.VISIBLE);
            } else {
                clearImg.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * With one to four rows every divider is shown; at exactly five rows, the maximum, only the
     * last row's divider is hidden. With no rows nothing changes.
     */
    public void refreshLines() {
        int count = this.cardsLinear.getChildCount();
        if (count > 0 && count < 5) {
            for (int i = 0; i < count; i++) {
                LinearLayout cardLinear = (LinearLayout) this.cardsLinear.getChildAt(i);
                cardLinear.findViewById(R.id.lineview).setVisibility(View.VISIBLE);
            }
        } else if (count == 5) {
            LinearLayout cardLinear = (LinearLayout) this.cardsLinear.getChildAt(count - 1);
            cardLinear.findViewById(R.id.lineview).setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked. The picker was limited to one contact, so the first
        // entry of the serialized list fills name and phone.
        if (resultCode == RESULT_OK) {
            ArrayList<ContactBean> list = (ArrayList<ContactBean>) data.getSerializableExtra("list");
            ContactBean contactBean = list.get(0);
            this.nameEdt.setText(contactBean.name);
            this.phoneEdt.setText(contactBean.phone);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
