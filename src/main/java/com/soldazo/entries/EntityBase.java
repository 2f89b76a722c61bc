package com.soldazo.entries;

/**
 * 数据库实体基类：id 为主键列（xUtils 按字段名 id 识别，插入时自动生成）
 */
public class EntityBase {

	public int id;

	public EntityBase() {
	}
}
