/*
 * Serializable generic wrapper around a single list of items of type T.
 */
package com.soldazo.bean;

import java.io.Serializable;
import java.util.List;

public class MapData<T> implements Serializable{

	private static final long serialVersionUID = 2L;

	public List<T> list;
}
