/*
 * Serializable breakdown of a creation time into year, month, day, hours, minutes, seconds, time
 * and timezoneOffset strings; nothing here validates them.
 */
package com.soldazo.bean;

import java.io.Serializable;

public class TokenCreatedTimeBean implements Serializable{

	private static final long serialVersionUID = 6541483884894802669L;

	public String date;
	public String seconds;
	public String hours;
	public String month;
	public String minutes;
	public String day;
	public String year;
	public String time;
	public String timezoneOffset;
}
