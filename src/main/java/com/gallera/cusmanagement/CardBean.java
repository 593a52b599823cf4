/*
 * Pairs a document type code with its display name for the picker pool.
 */
package com.gallera.cusmanagement;

public class CardBean {

	public String type;
	public String typeName;

	public CardBean(String type,String typeName){
		this.type = type;
		this.typeName = typeName; 
	}
}
