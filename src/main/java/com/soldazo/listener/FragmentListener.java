package com.soldazo.listener;

/**
 * Fragment 通知宿主Activity的回调（MainActivity、Main2Activity 实现）
 */
public interface FragmentListener {

	/**
	 * @param id 0 第一个tab；2/3 侧滑菜单触摸模式；5 打开/关闭侧滑菜单；6 提示弹窗
	 */
	void onClickListener(int id);

	/**
	 * 页面跳转
	 */
	void redrictPage(String param);
}
