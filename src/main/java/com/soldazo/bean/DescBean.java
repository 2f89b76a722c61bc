package com.soldazo.bean;

/**
 * 帮助说明（HelpActivity 只声明了它的列表）
 */
public class DescBean {
}
