/*
 * Serializable response envelope with send, error and validation flags and their messages, a free
 * message, and a MapData payload typed by T.
 */
package com.soldazo.base;

import com.soldazo.bean.MapData;

import java.io.Serializable;

public class BaseData<T> implements Serializable {
	private static final long serialVersionUID = 1L;	

	public String sendFlag = "";
	public String sendMsg = "";
	public String errCode = "";
	public String errMsg = "";
	public String validateFlag = "";
	public String validateMsg = "";
	public String msg;
	public MapData<T> data;



}
