/*
 * Serializable contact with name, phone, id and photo URI, passed back from the contact picker
 * inside an Intent.
 */
package com.gallera.cusmanagement;

import android.net.Uri;

import java.io.Serializable;

public class ContactBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String name;
	public String phone;
	public Long id;
	public Uri photo;

}
