/*
 * Shows an editing form for one customer's name, phone, sex and up to five identity-certificate
 * rows, and returns the edited customer as JSON to the caller. initValue fills the form and
 * cardBeans from the "data" extra, initView binds the views, and setListeners wires the clicks.
 * Certificate rows and cardBeans are kept in step: the first N entries of cardBeans match the N
 * rows on screen, in order. addOneCustomer checks the form, merges the rows into the customer's
 * certificate list, saves it through CustomerLocalCache and finishes with the stored record.
 */
package com.gallera.cusmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.cusmanagement.db.Customer;
import com.gallera.cusmanagement.db.CustomerCertificate;
import com.gallera.cusmanagement.db.CustomerLocalCache;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.ClearEditText;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.LoadingDialog;
import com.gallera.weilv.widget.SelectTextWindow;
import com.gallera.weilv.widget.SexWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditCustomActivity extends BaseActivity {
	private RelativeLayout topbarRealtive;
	private ClearEditText nameEdt;
	private ClearEditText phoneEdt;
	private LinearLayout cardsLinear;
	private LoadingDialog dialog;
	private LinearLayout addLinear;
	private SelectTextWindow selectWindow;
	private LinearLayout sexLinear;
	private SexWindow sexWindow;
	private String dataStr;
	private Integer sexResId;
	private CustomerLocalCache cache;
	private Button submitBtn;
	/**
	 * Holds one entry per certificate type. Index i below cardsLinear.getChildCount() is the type
	 * shown by row i; later entries are the types not yet used, which the type picker offers.
	 */
	private LinkedList<CardBean> cardBeans=new LinkedList<CardBean>();
	private boolean backData=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_customer_edit);
		// setListeners uses topbarRealtive, addLinear and the other views, so initView must have
		// assigned them by this point.
		setListeners();
	}

	@Override
	protected void initView() {
		this.topbarRealtive=(RelativeLayout)this.findViewById(R.id.rel_layout);
		this.nameEdt=(ClearEditText)this.findViewById(R.id.edt_name);
		this.phoneEdt=(ClearEditText)this.findViewById(R.id.edt_phone);
		this.cardsLinear=(LinearLayout)this.findViewById(R.id.linear_cards); 
		this.addLinear=(LinearLayout)findViewById(R.id.add_linear);
		this.sexLinear=(LinearLayout) this.findViewById(R.id.sexlinear);
		this.submitBtn=(Button) this.findViewById(R.id.submitBtn);
		dialog =LoadingDialog.createDialog(this);
	}

	
	private void setListeners(){
		ImageView backImg=(ImageView) topbarRealtive.findViewById(R.id.back_img);
		backImg.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				EditCustomActivity.this.setResult(RESULT_CANCELED);
				EditCustomActivity.this.finish();
			}
			
		});
		
		CusFntTextView tv=(CusFntTextView) topbarRealtive.findViewById(R.id.tv_title);
		tv.setText("编辑");
		
		addLinear.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				EditCustomActivity.this.addOneCard(null);
			}
			
		});
		
		this.submitBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				EditCustomActivity.this.addOneCustomer();
			}
			
		});
		
		sexLinear.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				EditCustomActivity.this.showSexWindow();
			}
			
		});
		
		// A blank row is added only when no certificate rows exist yet, so the form never opens
		// with an empty card list.
		if(cardsLinear.getChildCount()==0){
			addLinear.performClick();
		}
	}

	
	/**
	 * Inflates one certificate row and appends it to cardsLinear. The row takes its type from
	 * cardBeans at the current row count, so that entry must already exist. A non-null cardNum
	 * fills the number field.
	 */
	public LinearLayout addOneCard(String cardNum){
		LinearLayout oneCard=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_customer_card_layout, null);
		final TextView typeTxt=(TextView) oneCard.findViewById(R.id.typeTxt);
		CardBean bean=cardBeans.get(cardsLinear.getChildCount());
		typeTxt.setText(bean.typeName);
		typeTxt.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				TextView typeTxt=(TextView)v;
				List<String> selectList=new ArrayList<String>();
				selectList.add(typeTxt.getText().toString());
				selectList.addAll(getSelectListData());
				if(selectWindow==null){
					selectWindow=new SelectTextWindow(EditCustomActivity.this, "选择证件类型", selectList);
				}else{
					selectWindow.setDataList(selectList);
				}
				selectWindow.show(new OnClickListener(){

					@Override
					public void onClick(View v) {
						String selectValue=selectWindow.getSelectValue();
						// Picking the type already shown changes nothing. Otherwise the two beans
						// trade places: with rows at 0..1 and "护照" at index 2, choosing it for row
						// 0 moves it to index 0 and the old type to index 2, which keeps it
						// selectable.
						if(!selectValue.equals(typeTxt.getText().toString())){
							Integer selectIndex=EditCustomActivity.this.getSelectCardBean(selectValue);
							Integer oldIndex=EditCustomActivity.this.getSelectCardBean(typeTxt.getText().toString());
							CardBean selectBean=new CardBean(EditCustomActivity.this.cardBeans.get(selectIndex).type,EditCustomActivity.this.cardBeans.get(selectIndex).typeName);
							CardBean oldBean=new CardBean(EditCustomActivity.this.cardBeans.get(oldIndex).type,EditCustomActivity.this.cardBeans.get(oldIndex).typeName);
							//与原来位置对调
							EditCustomActivity.this.cardBeans.set(selectIndex, oldBean);
							EditCustomActivity.this.cardBeans.set(oldIndex, selectBean);
							typeTxt.setText(selectBean.typeName);
						}
						selectWindow.dismiss();
					}
					
				});
			}
			
		});
		
		oneCard.setTag(cardsLinear.getChildCount());
		cardsLinear.addView(oneCard);
		ClearEditText editText=(ClearEditText) oneCard.findViewById(R.id.card_num);
		if(cardNum!=null){
			editText.setText(cardNum);
		}
		ImageView delItem=(ImageView) oneCard.findViewById(R.id.delItem);
		delItem.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				ViewGroup parent=(ViewGroup)v.getParent();
				TextView tv=(TextView)parent.findViewById(R.id.typeTxt);
				Integer oldIndex=EditCustomActivity.this.getSelectCardBean(tv.getText().toString());
				CardBean oldBean=new CardBean(EditCustomActivity.this.cardBeans.get(oldIndex).type,EditCustomActivity.this.cardBeans.get(oldIndex).typeName);
				// The row's type is moved to the end of cardBeans, among the unused types, so the
				// later rows' beans shift down one place and stay aligned with the views left
				// after removal.
				EditCustomActivity.this.cardBeans.remove(EditCustomActivity.this.cardBeans.get(oldIndex));
				EditCustomActivity.this.cardBeans.add(oldBean);
 				// Removes the row itself, found three levels above the delete icon.
 				EditCustomActivity.this.cardsLinear.removeView((View) parent.getParent().getParent());
 				
 				// Adding stays possible while there are fewer rows than certificate types.
 				if(cardsLinear.getChildCount()<cardBeans.size()){
 					addLinear.setVisibility(View.VISIBLE);
 				}else{
 					addLinear.setVisibility(View.GONE);
 				}
 				refreshLines();
			}
			
		});
		// Five rows is the limit, so the add button is hidden at five, and refreshLines then hides
		// the last row's separator.
		if(cardsLinear.getChildCount()<5){
			addLinear.setVisibility(View.VISIBLE);
		}else{
			addLinear.setVisibility(View.GONE);
			refreshLines();
		}
		return oneCard;
	}
	
	/**
	 * Returns the index of the first bean whose typeName equals selectValue. A null or unmatched
	 * value yields 0, the first bean.
	 */
	protected Integer getSelectCardBean(String selectValue) {
		Integer index=0;
		for(int i=0;i<cardBeans.size();i++){
			if(selectValue!=null&&selectValue.equals(cardBeans.get(i).typeName)){
				index=i;
				break;
			}
		}
		return index;
	}

	/**
	 * Collects the type names after the displayed rows, that is, the types not used by any row.
	 */
	private List<String> getSelectListData(){
		List<String> list=new ArrayList<String>();
		for(int i=cardsLinear.getChildCount();i<cardBeans.size();i++){
			list.add(cardBeans.get(i).typeName);
		}
		return list;
	}
	
	protected void showSexWindow() {
		// The window's initial selection comes from the sex text only when the window is first
		// created. Later calls reuse the window as it is.
		if(sexWindow==null){
			sexWindow=new SexWindow(this);
			TextView sexTextView=(TextView) sexLinear.findViewById(R.id.sexTextView);
			sexWindow.setSelect(sexTextView.getText().toString());
		}
		sexWindow.show(new OnClickListener(){

			@Override
			public void onClick(View v) {
				TextView sexTextView=(TextView) sexLinear.findViewById(R.id.sexTextView);
				sexTextView.setText(sexWindow.getSelectValue());
				sexWindow.dismiss();
			}
			
		});
	}
	
	/**
	 * Rebuilds the customer from dataStr, then checks that the name and phone are present and that
	 * the phone is valid, with spaces removed. It rejects a phone already used by another cached
	 * customer, merges the certificate rows, saves or updates the cache and returns the refreshed
	 * record with RESULT_OK.
	 */
	protected void addOneCustomer(){
		boolean isadd=false;
		Customer customer=new Customer();
		try {
			JSONObject obj=new JSONObject(dataStr);
			customer.setJSONObj(obj);
			customer.id=obj.optInt("id");
			customer.customer_id=obj.optInt("customer_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String nameValue=nameEdt.getText().toString();
		String phoneValue=phoneEdt.getText().toString();
		
		if(!GeneralUtil.strNotNull(nameValue)){
			GeneralUtil.toastShowCenter(this, "姓名不可以为空~~");
			return;
		}
		if(!GeneralUtil.strNotNull(phoneValue)){
			GeneralUtil.toastShowCenter(this, "手机号不可以为空~~");
			return;
		}
		phoneValue=phoneValue.replaceAll(" ", "");
		if(!GeneralUtil.isPhone(phoneValue)){
			GeneralUtil.toastShowCenter(this, "请输入正确的手机号~~");
			return;
		}
		// A phone match with two or more records, or one record with a different id, is a
		// duplicate. One record with the same id is this customer, so it is updated. No match
		// means the record is saved as new.
		List<Customer> clist=cache.getRawScrollData(0, 0, phoneValue, null, "id desc");
		if(clist.size()>1){
			GeneralUtil.toastShowCenter(this, "该手机号的客户已添加过~~");
			return;
		}else{
			if(clist.size()>0){
				if(clist.get(0).id!=customer.id){
					GeneralUtil.toastShowCenter(this, "该手机号的客户已添加过~~");
					return;
				}
			}else{
				isadd=true;
			}
		}
		
		TextView sexTextView=(TextView) sexLinear.findViewById(R.id.sexTextView);
		
		customer.realname=nameValue;
		customer.phone=phoneValue.replaceAll(" ", "");
		customer.sex=Integer.parseInt(GeneralUtil.getSexType(sexTextView.getText().toString()));
		customer.assistant_id=Integer.parseInt(UserUtils.getHousekeeperId());
		// Only the "NORMAL" status changes, to "EDIT1". Any other status is kept.
		if(customer.status.equals("NORMAL")){
			customer.status="EDIT1";
		}
		
		boolean cardAllRight=true;
		HashMap<Integer,String> certvalues=new HashMap<Integer, String>();
		// Checks each non-empty number against its row's type and stops at the first invalid one.
		// Valid numbers are keyed by type id, and each row has a different type.
		for(int i=0;i<cardsLinear.getChildCount();i++){
			CardBean bean=cardBeans.get(i);
			ClearEditText editText=((ClearEditText)((LinearLayout)cardsLinear.getChildAt(i)).findViewById(R.id.card_num));
			String number=editText.getText().toString();
			if(GeneralUtil.strNotNull(number)){
				if(!GeneralUtil.isRightCardNumber(Integer.parseInt(bean.type), number)){
					cardAllRight=false;
					GeneralUtil.toastShowCenter(this, "请输入正确的"+bean.typeName);
					break;
				}
				certvalues.put(Integer.parseInt(bean.type), number);
			}
		}
		if(!cardAllRight){
			return;
		}
		
		// Existing certificates whose type still has a number get the new number and are taken out
		// of certvalues. Certificates whose type is no longer filled in are dropped.
		List<CustomerCertificate> removeCertList = new ArrayList<CustomerCertificate>();
		for(int i=0;i<customer.extend.size();i++){
			CustomerCertificate certificate=customer.extend.get(i);
			if(certvalues.containsKey(certificate.type)){
				customer.extend.get(i).number=certvalues.get(certificate.type);
				certvalues.remove(certificate.type);
			}else{
				removeCertList.add(certificate);
			}
		}
		customer.extend.removeAll(removeCertList);
		// What remains in certvalues are types the customer had no certificate for, so each
		// becomes a new certificate linked by customer_id.
		Iterator<Integer> itIt=certvalues.keySet().iterator();
		while(itIt.hasNext()){
		   Integer type=itIt.next();
		   	CustomerCertificate certificate=new CustomerCertificate();
			certificate.customer_id=customer.customer_id;
			certificate.type=type;
			certificate.number=certvalues.get(type);
			customer.extend.add(certificate);
		}
		
		List<Customer> list=new ArrayList<Customer>();
		list.add(customer);
		if(isadd){
			cache.save(list);
		}else{
			cache.update(list);
		}
		GeneralUtil.toastShowCenter(this, "修改成功!");
		
		// Reads the saved record back by phone, newest id first, so the result carries the data as
		// stored in the cache.
		clist=cache.getRawScrollData(0, 0, phoneValue, null, "id desc");
		
		dataStr=clist.get(0).getJSONObject().toString();
		
		Intent intent=new Intent();
		intent.putExtra("data", dataStr);
		intent.putExtra("sex", sexResId);
		this.setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	protected void initValue() {
		// Resets the card list, then loads the extras. A missing "sex" extra falls back to the
		// default contact image resource.
		this.cardBeans.clear();
		this.dataStr=this.getIntent().getStringExtra("data");
		sexResId=this.getIntent().getIntExtra("sex", R.drawable.img_contact_default);
		backData=getIntent().getBooleanExtra("backdata", false);
		try {
			JSONObject obj=new JSONObject(dataStr);
			nameEdt.setText(obj.optString("realname"));
			phoneEdt.setText(obj.optString("phone"));
			TextView sexTextView=(TextView) sexLinear.findViewById(R.id.sexTextView);
			String sexType=obj.optString("sex");
			sexTextView.setText(GeneralUtil.getSexValue(sexType));
			
			JSONArray extendArr=obj.optJSONArray("extend");
			if(extendArr!=null&&extendArr.length()>0){
				List<String> types=new ArrayList<String>();
				for(int i=0;i<extendArr.length();i++){
					JSONObject itemObj=extendArr.getJSONObject(i);
					String type=itemObj.getString("type");
					String number=itemObj.getString("number");
					if(GeneralUtil.strNotNull(type)&&GeneralUtil.strNotNull(type)){
						types.add(type);
						cardBeans.add(new CardBean(type, GeneralUtil.getCardTypeName(type)));
						// The bean is added before addOneCard because addOneCard reads the bean at
						// the current row count.
						addOneCard(number);
					}
				}
				// After the existing certificates, type ids 1 to 5 that are not in use are
				// appended as unused beans. For example, existing types "1" and "3" give the order
				// 1, 3, 2, 4, 5.
				for(int i=1;i<=5;i++){
					if(!types.contains(""+i)){
						cardBeans.add(new CardBean(""+i, GeneralUtil.getCardTypeName(""+i)));
					}
				}
			}else{
				cardBeans.add(new CardBean("1", "身份证"));
				cardBeans.add(new CardBean("2", "军官证"));
				cardBeans.add(new CardBean("3", "护照"));
				cardBeans.add(new CardBean("4", "港澳通行证"));
				cardBeans.add(new CardBean("5", "台胞证"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cache=new CustomerLocalCache(this);
	}

	/**
	 * With one to four rows, every row's separator is shown. With exactly five, only the last
	 * row's separator is hidden. Zero rows leaves everything unchanged.
	 */
	public void refreshLines(){
		int count=cardsLinear.getChildCount();
		if(count>0&&count<5){
			for(int i=0;i<count;i++){
				LinearLayout cardLinear=(LinearLayout) cardsLinear.getChildAt(i);
				View lineview=cardLinear.findViewById(R.id.lineview);
				lineview.setVisibility(View.VISIBLE);
			}
		}else if(count==5){
			LinearLayout cardLinear=(LinearLayout) cardsLinear.getChildAt(count-1);
			View lineview=cardLinear.findViewById(R.id.lineview);
			lineview.setVisibility(View.GONE);
		}
	}
	@Override
	protected void recycle() {}
}
