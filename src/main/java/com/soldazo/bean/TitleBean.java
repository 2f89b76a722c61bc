/*
 * Serializable single-string record that xUtils stores in the table title, where the title value
 * itself is the primary key.
 */
package com.soldazo.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table (name="title")
public class TitleBean implements Serializable{
	private static final long serialVersionUID = 1601299773135120153L;

	@Id(column="title")
	public String title;

}
