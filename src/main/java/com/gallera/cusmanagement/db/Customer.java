/*
 * Holds one customer and its list of certificates, and converts it between JSON shapes. setJSONObj
 * fills it from a server item and setContentValue refills only the certificates from a stored JSON
 * array string. getJSONObject, getExtend, getUpdateJSONObject and getLastToJsonObj turn it back
 * into the full record, the certificate array as fastjson, an update payload and a recent-contact
 * entry.
 */
package com.gallera.cusmanagement.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Customer implements Serializable {

	private static final long serialVersionUID = 1L;


	public int id;// 本地ID

	/**
	 * setJSONObj copies the server's "id" into this field and leaves the local id untouched.
	 */
	public int customer_id = 0;// 对应服务端ID

	public String realname;

	public String phone;

	public int sex;// 性别 1男2女

	public int member_id;// 业务员id
	
	public int assistant_id;//管家／专员id

	public int group_id;

	public int add_time;

	public String status;
	
	public List<CustomerCertificate> extend=new ArrayList<CustomerCertificate>();


	public void setJSONObj(JSONObject itemObj) {
		if(itemObj!=null){
			// Clearing first keeps repeated calls from adding certificates onto the old list.
			extend.clear();
			this.customer_id = itemObj.optInt("id");
			this.realname = itemObj.optString("realname");
			// optString gives "" for a missing phone. Spaces are removed, so "138 0000 0000"
			// becomes "13800000000".
			this.phone = itemObj.optString("phone").replaceAll(" ", "");
			this.sex = itemObj.optInt("sex");
			this.member_id = itemObj.optInt("member_id");
			this.assistant_id = itemObj.optInt("assistant_id");
			this.group_id = itemObj.optInt("group_id");
			this.add_time = itemObj.optInt("add_time");
			this.status = itemObj.optString("status");
			JSONArray arr=itemObj.optJSONArray("extend");
			if(arr!=null&&arr.length()>0){
				for(int i=0;i<arr.length();i++){
					JSONObject certobj=arr.optJSONObject(i);
					CustomerCertificate certificate=new CustomerCertificate();
					certificate.id=certobj.optInt("id");
					certificate.customer_id=certobj.optInt("customer_id");
					certificate.type=certobj.optInt("type");
					certificate.number=certobj.optString("number");
					this.extend.add(certificate);
				}
			}
		}
		
	}
	

	public JSONObject getJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			// Both the local id and the server customer_id are written here, while the update
			// payload carries neither.
			obj.put("id", this.id);
			obj.put("customer_id", this.customer_id);
			obj.put("realname", this.realname);
			obj.put("phone", this.phone);
			obj.put("sex", this.sex);
			obj.put("member_id", this.member_id);
			obj.put("assistant_id", this.assistant_id);
			obj.put("status", this.status);
			obj.put("group_id", this.group_id);
			obj.put("add_time", this.add_time);
			JSONArray arr=new JSONArray();
			JSONObject certobj=new JSONObject();
			for (int i=0;i<extend.size();i++){
				certobj=new JSONObject();
				certobj.put("id",extend.get(i).id);
				certobj.put("customer_id",extend.get(i).customer_id);
				certobj.put("type",extend.get(i).type);
				certobj.put("number",extend.get(i).number);
				arr.put(certobj);
			}
			obj.put("extend",arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * status： 状态，共用DB的状态ADD  ADD1  DELETE  DELETE1  EDIT  EDIT1
	 *ADD/ADD1 对应更新接口的ADD
	 * EDIT/EDIT1 对应更新接口的EDIT
	 * DELETE/DELETE1 对应更新接口的DELETE
	 *
	 */
	public JSONObject getUpdateJSONObject() {
		JSONObject obj = new JSONObject();
		try {

			// The DB statuses fold into the three update-interface values; for example "EDIT1" is
			// sent as "EDIT". Any other status passes through unchanged.
			if (status.equals("ADD1")||status.equals("ADD")){
				obj.put("status", "ADD");
			}else if (status.equals("EDIT1")||status.equals("EDIT")){
				obj.put("status", "EDIT");
			}else if (status.equals("DELETE")||status.equals("DELETE1")){
				obj.put("status", "DELETE");
			}else {
				obj.put("status", this.status);
			}

			obj.put("realname", this.realname);
			obj.put("phone", this.phone);
			obj.put("assistant_id", this.assistant_id);
			obj.put("sex", this.sex);
			JSONObject certobj=new JSONObject();
			for (int i=0;i<extend.size();i++){
				// Certificates become one object keyed by the type as text, so type 1 with number
				// "A12" gives {"1":"A12"}. A repeated type keeps only its last number.
				certobj.put(""+extend.get(i).type,extend.get(i).number);
			}
			obj.put("certificate",certobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 获取最近联系人
	 */
	public JSONObject getLastToJsonObj() {

		JSONObject jsonObject = new JSONObject();

		try {

			jsonObject.put("phone",this.phone);
			// The stored status moves to oldstatus, while status is fixed at 1.
			jsonObject.put("oldstatus",this.status);
			jsonObject.put("status",1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}


	/**
	 * Uses the same id, customer_id, type and number shape as the extend array in getJSONObject,
	 * built with fastjson types.
	 */
	public com.alibaba.fastjson.JSONArray getExtend(){
		CustomerCertificate certificate=null;
		com.alibaba.fastjson.JSONArray arr=new com.alibaba.fastjson.JSONArray();
		for (int i=0;i<extend.size();i++){
			 certificate = extend.get(i);
			 com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
			 obj.put("id", certificate.id);
			 obj.put("customer_id", certificate.customer_id);
			 obj.put("type", certificate.type);
			 obj.put("number", certificate.number);
			 arr.add(obj);
		}
		return arr;
	}
	public void setContentValue(String certs) {
		JSONObject obj=null;
		try {
			JSONArray arr=new JSONArray(certs);
			// A fresh list replaces extend. If certs is not a JSON array the old list is kept; if
			// an element fails partway, extend holds only the certificates read before it.
			extend=new ArrayList<CustomerCertificate>();
			for (int i=0;i<arr.length();i++){
				obj=arr.getJSONObject(i);
				CustomerCertificate certificate=new CustomerCertificate();
				certificate.id=obj.optInt("id");
				certificate.customer_id=obj.optInt("customer_id");
				certificate.type=obj.optInt("type");
				certificate.number=obj.optString("number");
				extend.add(certificate);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
