package com.soldazo.views;

/** HscFragment declares a field of this type but never creates or uses it. */
public class HorizontalScrollViewAdapter {
}
