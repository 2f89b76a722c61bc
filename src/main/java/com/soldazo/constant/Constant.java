/*
 * Holds the string and int constants shared across the app: message ids, page-type keys and
 * values, carousel and promotion forward types, preference keys, server error codes and storage
 * sub-paths. Nothing is computed here. Every field is a compile-time constant, so other classes
 * get the value copied in at compile time and must be recompiled after a change. The error codes
 * are turned into readable text by Param.escape, and the paths are appended to a root directory,
 * as UpdateVersionBroadCast does with DOWNLOAD_FILE_PATH.
 */
package com.soldazo.constant;

/**
 * 定义常量
 * 
 */
public class Constant {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String AppSecret = "YOUR_WECHAT_APP_SECRET";

	/**
	 * The values equal their suffixes, 0 to 6.
	 */
	public static final int MESSAGE_0 = 0;
	public static final int MESSAGE_1 = 1;
	public static final int MESSAGE_2 = 2;
	public static final int MESSAGE_3 = 3;
	public static final int MESSAGE_4 = 4;
	public static final int MESSAGE_5 = 5;
	public static final int MESSAGE_6 = 6;

	/**
	 * PAGE_TYPE is a key string, and PAGE_TYPE_0 through PAGE_TYPE_9 hold the digits "0" to "9" as
	 * strings, so comparisons against them need equals rather than ==.
	 */
	public static final String PAGE_TYPE = "pageType";
	public static final String PAGE_TYPE_0 = "0";
	public static final String PAGE_TYPE_1 = "1";
	public static final String PAGE_TYPE_2 = "2";
	public static final String PAGE_TYPE_3 = "3";
	public static final String PAGE_TYPE_4 = "4";
	public static final String PAGE_TYPE_5 = "5";
	public static final String PAGE_TYPE_6 = "6";
	public static final String PAGE_TYPE_7 = "7";
	public static final String PAGE_TYPE_8 = "8";
	public static final String PAGE_TYPE_9 = "9";
	public static final String IS_WEB_PAGE_TYPE = "webPage";

	/**
	 * Each of these values is identical to its own field name, and the same holds for the
	 * forward-type and promotion constants below.
	 */
	public static final String PAGE_TYPE_INDEX = "PAGE_TYPE_INDEX";
	public static final String PAGE_TYPE_SCENE = "PAGE_TYPE_SCENE";
	public static final String PAGE_TYPE_MORE = "PAGE_TYPE_MORE";
	public static final String PAGE_TYPE_ACCOUNT = "PAGE_TYPE_ACCOUNT";
	public static final String PAGE_TYPE_OPPTIONAL = "PAGE_TYPE_OPPTIONAL";
	/* 轮播图跳转类型 */
	public static final String IMG_FORWARD_TYPE01 = "IMG_FORWARD_TYPE01";
	public static final String IMG_FORWARD_TYPE02 = "IMG_FORWARD_TYPE02";
	public static final String IMG_FORWARD_TYPE03 = "IMG_FORWARD_TYPE03";
	public static final String IMG_FORWARD_TYPE04 = "IMG_FORWARD_TYPE04";
	public static final String IMG_FORWARD_TYPE05 = "IMG_FORWARD_TYPE05";
	public static final String IMG_FORWARD_TYPE06 = "IMG_FORWARD_TYPE06";
	public static final String IMG_FORWARD_TYPE07 = "IMG_FORWARD_TYPE07";
	public static final String IMG_FORWARD_TYPE08 = "IMG_FORWARD_TYPE08";

	public static final String IS_LOGIN = "is_login";
	public static final String USER_INFO = "user_info";

	/* 所有文件的一级目录 */
	public static final String LDC = "LDC";

	/* 图片上传的路径 */
	public static final String UPLOAD_PICTURE_PATH = "/LDC/photo/";

	/* 错误日志信息路径 */
	public static final String CRASH_ERROR_FILE_PATH = "/LDC/crash/";

	/* 缓存城市 */
	public static final String PROVINCE_CITY_AREA = "province_city_area";

	/* 推广页面的跳转处理 */
	public static final String PTP_AD_PAGE_TYPE01 = "PTP_AD_PAGE_TYPE01";
	public static final String PTP_AD_PAGE_TYPE02 = "PTP_AD_PAGE_TYPE02";
	public static final String PTP_AD_PAGE_TYPE03 = "PTP_AD_PAGE_TYPE03";
	public static final String PTP_AD_PAGE_TYPE04 = "PTP_AD_PAGE_TYPE04";
	public static final String PTP_AD_PAGE_TYPE05 = "PTP_AD_PAGE_TYPE05";

	/* 后台错误类型 */
	public static final String SERVER_ERROR = "server_error"; // 服务器异常错误
	public static final String URL_ERROR = "url_error"; // url有误
	public static final String DATA_REQUEST_ERROR = "app_request_error"; // 请求异常
	/**
	 * Param has a private field with this same name but the value "param_error", and escape checks
	 * the two as separate codes.
	 */
	public static final String DATA_ACCESS_ERROR = "data_access_error"; // 数据层异常
	public static final String PARAM_ERROR = "param_error"; // 参数传递错误
	public static final String UNKNOW_ERROR = "unknow_error"; // 未知异常

	public static final String VOLLEY_CACHE_PATH = "/LDC/Cache/";

	/* 友盟渠道 */
	public static final String UMENG_CHANNEL = "UMENG_CHANNEL";

	/* 渠道商来源 */
	public static final String CHANNEL_MARKET = "CHANNEL_MARKET";
	public static final String CHANNEL_MARKET_FLAG = "CHANNEL_MARKET_FLAG";

	/** 下载文件路径 */
	public static final String DOWNLOAD_FILE_PATH = "/LDC/download/";

	/** JSON数据缓存路径 */
	public static final String JSON_DATA_CACHE_PATH = "/LDC/jsonCache/";

	/* 手势密码 */
	public static final String GESTURE_FLAG = "gesture_Flag";
	public static final String GESTURE_PWD = "gesture_pwd";
}
