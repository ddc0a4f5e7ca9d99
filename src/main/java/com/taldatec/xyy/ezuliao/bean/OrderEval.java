/*
 * Serializable question with its answer options held in two separate arrays; nothing here keeps
 * their lengths equal. The setters keep the arrays passed in, not copies, so later changes to
 * those arrays show through the getters.
 */
package com.taldatec.xyy.ezuliao.bean;

import java.io.Serializable;

/**
 * 评价问题及答案
 */
public class OrderEval implements Serializable {
	private String AQ_id;
	private String question;
	/**
	 * evaQA is a string of its own, not built from question or the arrays.
	 */
	private String evaQA;
	private String[] anserIds;
	private String[] answerContents;

	public String getAQ_id() {
		return AQ_id;
	}

	public void setAQ_id(String AQ_id) {
		this.AQ_id = AQ_id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getEvaQA() {
		return evaQA;
	}

	public void setEvaQA(String evaQA) {
		this.evaQA = evaQA;
	}

	public String[] getAnserIds() {
		return anserIds;
	}

	public void setAnserIds(String[] anserIds) {
		this.anserIds = anserIds;
	}

	public String[] getAnswerContents() {
		return answerContents;
	}

	public void setAnswerContents(String[] answerContents) {
		this.answerContents = answerContents;
	}
}
