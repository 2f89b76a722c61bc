package com.soldazo.activity;

/**
 * 关于我们：侧边菜单传入 pageUrl 和 title（"关于我们"），按 WebViewActivity 显示该页面。
 */
public class AboutActivity extends WebViewActivity {
}
