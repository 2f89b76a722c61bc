/*
 * Serializable holder of public string fields for a manager's dates, name and id, plus a fund's
 * code, name and yield.
 */
package com.soldazo.bean;

import java.io.Serializable;

public class ManagerBean implements Serializable{

	private static final long serialVersionUID = 4172739117040467355L;
	public String startDate;
    public String endDate;
    public String managerName;
    public String fundCode;
    public String managerId;
    public String fundYeild;
    public String fundName;
}
