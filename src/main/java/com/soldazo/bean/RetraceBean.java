/*
 * Serializable holder of two string retracement figures, fundRetrace and hsRetrace.
 */
package com.soldazo.bean;

import java.io.Serializable;

/**
 * 回撤
 */
public class RetraceBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/** 产品回撤 */
	public String fundRetrace;
	/** 同类回撤 */
	public String hsRetrace;

}
