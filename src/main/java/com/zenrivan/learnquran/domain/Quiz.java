/*
 * Plain record of one quiz row, with getters and setters for the course, lesson, lesson part,
 * question, answers and correct-answer fields. It also carries per-part counters for questions,
 * attempted answers and correct answers. The question set is static and shared by all Quiz
 * objects.
 */
package com.zenrivan.learnquran.domain;

import java.util.List;

public class Quiz {

	/**
	 * Ints default to 0 until set.
	 */
	private int id, lesson_no, question_no, correct_answer;
	private String course_name, question, possible_answers;
	/**
	 * Defaults to the char value 0 when not set.
	 */
	private char lesson_part;
	/**
	 * Static and raw-typed: one list is shared by every Quiz, with element types unchecked.
	 */
	private static List questionSet;
	int part_qno;
	int part_attempted_Answer ;
	int part_correct_Answer;
	public int getPart_qno() {
		return part_qno;
	}
	public void setPart_qno(int part_qno) {
		this.part_qno = part_qno;
	}

	public int getPart_attempted_Answer() {
		return part_attempted_Answer;
	}
	public void setPart_attempted_Answer(int part_attempted_Answer) {
		this.part_attempted_Answer = part_attempted_Answer;
	}
	public int getPart_correct_Answer() {
		return part_correct_Answer;
	}
	public void setPart_correct_Answer(int part_correct_Answer) {
		this.part_correct_Answer = part_correct_Answer;
	}
	public static List getQuestionSet() {
		return questionSet;
	}
	/**
	 * Although called on an instance, this replaces the single question set seen by every Quiz.
	 */
	public void setQuestionSet(List questionSet) {
		Quiz.questionSet = questionSet;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public int getLesson_no() {
		return lesson_no;
	}

	public void setLesson_no(int lesson_no) {
		this.lesson_no = lesson_no;
	}

	public int getQuestion_no() {
		return question_no;
	}

	public void setQuestion_no(int question_no) {
		this.question_no = question_no;
	}

	public int getCorrect_answer() {
		return correct_answer;
	}

	public void setCorrect_answer(int correct_answer) {
		this.correct_answer = correct_answer;
	}

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getPossible_answers() {
		return possible_answers;
	}

	public void setPossible_answers(String possible_answers) {
		this.possible_answers = possible_answers;
	}

	public char getLesson_part() {
		return lesson_part;
	}

	public void setLesson_part(char lesson_part) {
		this.lesson_part = lesson_part;
	}

}
