/*
 * Serializable quiz question holding its text, the answer options, an index for the correct answer
 * and its lesson. Equality and hashing use only the question number and text.
 */
package com.zenrivan.learnquran.domain;

import java.io.Serializable;
import java.util.List;

public class Question implements Serializable {

	/**
	 * Fixed so that serialized questions stay readable while the field layout stays the same.
	 */
	private static final long serialVersionUID = -8127532881216068510L;

	Integer questionNo;
	String questionString;
	List<String> answers;
	Integer correctIndex;
	Lesson lesson;

	public List<String> getAnswers() {
		return answers;
	}

	public void setAnswers(List<String> answers) {
		this.answers = answers;
	}

	public Integer getCorrectIndex() {
		return correctIndex;
	}

	public void setCorrectIndex(Integer correctIndex) {
		this.correctIndex = correctIndex;
	}

	public Lesson getLesson() {
		return lesson;
	}

	public void setLesson(Lesson lesson) {
		this.lesson = lesson;
	}

	public Integer getQuestionNo() {
		return questionNo;
	}

	public void setQuestionNo(Integer questionNo) {
		this.questionNo = questionNo;
	}

	public String getQuestionString() {
		return questionString;
	}

	public void setQuestionString(String questionString) {
		this.questionString = questionString;
	}

	/**
	 * Example: questionNo 2 and questionString null give 31*(31*1+2)+0 = 1023.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((questionNo == null) ? 0 : questionNo.hashCode());
		result = prime * result
				+ ((questionString == null) ? 0 : questionString.hashCode());
		return result;
	}

	/**
	 * Answers, correctIndex and lesson are ignored, so two questions with the same number and text
	 * are equal even when their answers differ, which keeps this consistent with hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Question other = (Question) obj;
		if (questionNo == null) {
			if (other.questionNo != null)
				return false;
		} else if (!questionNo.equals(other.questionNo))
			return false;
		if (questionString == null) {
			if (other.questionString != null)
				return false;
		} else if (!questionString.equals(other.questionString))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Includes the lesson through its own toString, so printing a question also prints its
		// lesson.
		return "Question [questionNo=" + questionNo + ", questionString="
				+ questionString + ", answers=" + answers + ", correctIndex="
				+ correctIndex + ", lesson=" + lesson + "]";
	}

}
