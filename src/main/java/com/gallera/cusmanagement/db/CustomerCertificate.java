/*
 * Holds one certificate of a customer: its type code and number, plus the ids that tie it to that
 * customer.
 */
package com.gallera.cusmanagement.db;

import java.io.Serializable;

public class CustomerCertificate implements Serializable {

	private static final long serialVersionUID = 1L;
	public int id;// 本地ID
	
	public int sid;
	
	public int customer_id;

	public int scustomer_id;
	
	public int type;

	public String number;

	
	public CustomerCertificate() {
		super();
	}

	public void setContentValue(String string) {

	}
	
	

}
