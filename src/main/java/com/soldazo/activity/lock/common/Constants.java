/*
 * Integer state codes for a point: unselected 0, selected 1, wrong 2.
 */
package com.soldazo.activity.lock.common;

public class Constants {

	/** 未选中 **/
	public final static int POINT_STATE_NORMAL = 0;

	/** 选中 **/
	public final static int POINT_STATE_SELECTED = 1;

	/** 错误 **/
	public final static int POINT_STATE_WRONG = 2;

}
