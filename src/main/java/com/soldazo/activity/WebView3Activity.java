package com.soldazo.activity;

/**
 * 广告、横幅和产品详情的 H5 页面：与 WebViewActivity 读同样的 extras（pageUrl、type、可选的 title），
 * 做同样的事。
 */
public class WebView3Activity extends WebViewActivity {
}
