package com.soldazo.adapter;

/**
 * Only declared as a field type in HelpActivity; nothing creates or calls it.
 */
public class DescAdapter {
}
