/*
 * Turns server error-code strings into user-facing messages through escape. The code is compared
 * with equals against a chain of private constants declared below and several public ones from
 * Constant, and the first match returns its message. Every code value is distinct, so the order of
 * the chain does not change the result. A null code gives an empty string and an unknown code
 * comes back unchanged, so callers always get a non-null string.
 */
package com.soldazo.constant;

/**
 * 公共参数定义
 */
public class Param {

	/**
	 * 错误码转换为可读提示
	 */
	public static String escape(String errParam) {
		// Handled first so that none of the equals calls below runs on a null reference.
		if (null == errParam) {
			return "";
		}

		// The unqualified name resolves to Param's private field with the value "param_error", not
		// to Constant.DATA_ACCESS_ERROR, which is checked further down.
		if (errParam.equals(DATA_ACCESS_ERROR)) {
			return "参数错误";
		}else if (errParam.equals(PHONE_ERROR)) {
			return "该手机号未注册";
		} else if (errParam.equals(PASSWORD_ERROR)) {
			// password_error and bind_user_password_error give the same message.
			return "密码错误";
		} else if (errParam.equals(PHONE_EXIST_ERROR)) {
			return "手机号已存在";
		} else if (errParam.equals(PHONE_NOT_EXIT_ERROR)) {
			return "手机号不存在";
		} else if (errParam.equals(VERIFY_CODE_TIME_OUT_ERROR)) {
			return "验证码超时";
		} else if (errParam.equals(VERIFY_CODE_ERROR)) {
			return "验证码错误";
		} else if (errParam.equals(Constant.SERVER_ERROR)) {
			return "服务器异常";
		} else if (errParam.equals(Constant.URL_ERROR)) {
			return "url有误";
		} else if (errParam.equals(Constant.UNKNOW_ERROR)) {
			return "未知异常";
		} else if (errParam.equals(Constant.DATA_ACCESS_ERROR)) {
			return "接口数据层异常";
		} else if (errParam.equals(Constant.DATA_REQUEST_ERROR)) {
			return "请求异常";
		} else if (errParam.equals(FAVORITE_ADDED_ERROR)) {
			return "已经收藏";
		} else if (errParam.equals(ERROR)) {
			return "服务器数据异常";
		}else if (errParam.equals(BIND_USER_PWD_ERROR)) {
			return "密码错误";
		}else if (errParam.equals(USER_NOT_LOGIN)) {
			return "用户未登录";
		}else if (errParam.equals(USER_SCORE_ENOUGH)) {
			return "用户积分不足";
		}else if (errParam.equals(EMAIL_SEND_ERROR)) {
			return "邮件发送失败";
		} else if (errParam.equals(USER_NOT_EXIST_ERROR)) {
			return "用户不存在";
		}
		// An unrecognised code such as "timeout" is returned as the string "timeout".
		return errParam;
	}

	/** 参数传递错误 */
	private static final String DATA_ACCESS_ERROR = "param_error";

	/** 输入手机号不存在 */
	private static final String PHONE_ERROR = "phone_error";

	/** 密码错误 */
	private static final String PASSWORD_ERROR = "password_error";

	/** 手机号已存在 */
	private static final String PHONE_EXIST_ERROR = "phone_exist_error";

	/** 手机号不存在 */
	private static final String PHONE_NOT_EXIT_ERROR = "phone_not_exist_error";

	/** 验证码超时错误 */
	private static final String VERIFY_CODE_TIME_OUT_ERROR = "verify_code_timeout_error";

	/** 验证码错误 */
	private static final String VERIFY_CODE_ERROR = "verify_code_error";

	/** 已经收藏错误 */
	private static final String FAVORITE_ADDED_ERROR = "favorite_added_error";

	/** 服务器数据错误 */
	private static final String ERROR = "error";

	/**绑定旧用户密码错误*/
	private static final String BIND_USER_PWD_ERROR = "bind_user_password_error";
	
	/**用户未登录*/
	private static final String USER_NOT_LOGIN = "user_not_login_error";
	
	/**用户积分不足*/
	private static final String USER_SCORE_ENOUGH = "user_score_enough_error";
	
	/**邮件发送失败*/
	private static final String EMAIL_SEND_ERROR = "email_send_error";
	
	/**用户不存在*/
	private static final String USER_NOT_EXIST_ERROR = "user_not_exist_error";

}
