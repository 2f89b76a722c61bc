/*
 * Holds one answer entry as public strings, and answerBeans nests further AnswerBean objects, so
 * answers can form a tree.
 */
package com.soldazo.bean;

import java.io.Serializable;
import java.util.List;

// 回答bean
public class AnswerBean implements Serializable {
	
	private static final long serialVersionUID = 4812660341624865854L;
	
	public String topicDesc;
	public String tagName;
	public String grade;
	public List<AnswerBean> answerBeans;
	public String levelNo;
}
