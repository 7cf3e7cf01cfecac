/*
 * Callback through which a host receives a selected lesson's progress value.
 */
package com.zenrivan.learnquran;

interface LessonProgressListner {

	public void setLessonProgress(int progress);
}
