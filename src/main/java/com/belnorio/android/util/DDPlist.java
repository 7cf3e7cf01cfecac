/*
 * Reads a property list whose root is an array of lesson dictionaries and fills a Course with
 * Lesson, Word and Question objects linked back to their parents. buildCourse changes the Course
 * it is given and returns that same object. main loads Course50.plist from the working directory
 * and prints the title and lesson count. Any parse or cast failure is caught inside buildCourse,
 * so the caller gets back whatever was built up to that point.
 */
package com.belnorio.android.util;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.zenrivan.learnquran.domain.Course;
import com.zenrivan.learnquran.domain.Lesson;
import com.zenrivan.learnquran.domain.Question;
import com.zenrivan.learnquran.domain.Word;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DDPlist {

	public static void main(String[] args) throws FileNotFoundException {
		DDPlist test = new DDPlist();
		Course course = new Course();

		InputStream inputStream = new FileInputStream("Course50.plist");
		course = test.buildCourse(course, inputStream, 0);
		System.out.println("Course Name : " + course.getTitle());
		System.out.println("Lessons : " + course.getLessons().size());

	}

	/**
	 * Lessons are appended to course.getLessons(), so a Course that already has lessons keeps them
	 * and gets the new ones after; index becomes the course id.
	 */
	public Course buildCourse(Course course, InputStream inputStream,
							  int index) {
		try {
	
			NSObject rootDict = PropertyListParser.parse(inputStream);
			NSArray coursearray = (NSArray) rootDict;
			NSObject[] lessonsArray = coursearray.getArray();
			
			course.setPurchase(null);
			course.setCourseId(index);
	
			for (int i = 0; i < lessonsArray.length; i++) {
				Lesson lesson = new Lesson();
				// only the first two lessons are unlocked
				lesson.setLocked(i >= 2 ? true : false);
				NSDictionary lessondict = (NSDictionary) lessonsArray[i];
	
				lesson.setCourse(course);
				// The lesson joins the course before its fields are read, so if a later key is
				// missing or has another type, the half-filled lesson stays in the returned
				// course.
				course.getLessons().add(lesson);
				lesson.setLessonNo(((NSNumber) lessondict.objectForKey("lessonNumber")).intValue());
				lesson.setVidLink1(lessondict.objectForKey("videoLinkOne").toString());
	
				lesson.setVidLink2(lessondict.objectForKey("videoLinkTwo").toString());
				lesson.setLessonProgress(((NSNumber) lessondict.objectForKey("progress")).intValue());
	
				// The lesson at position 0 never gets vocabulary or quiz entries, even when its
				// dictionary has them.
				if (i != 0) {
					if (lessondict.containsKey("vocabulary")) {
						NSObject[] wordsArray = ((NSArray) lessondict.objectForKey("vocabulary")).getArray();
						for (NSObject wordObj : wordsArray) {
							NSDictionary worddict = (NSDictionary) wordObj;
							Word word = new Word();
							word.setLesson(lesson);
							word.setOriginalString(worddict.objectForKey("original").toString());
							word.setMeaningString(worddict.objectForKey("meaning").toString());
							word.setOccurence(((NSNumber) worddict.objectForKey("occurrence")).intValue());
							lesson.getWords().add(word);
						}
					}
					if (lessondict.containsKey("quiz")) {
						NSObject[] questionsArray = ((NSArray) lessondict.objectForKey("quiz")).getArray();
						for (NSObject questionObj : questionsArray) {
							NSDictionary questiondict = (NSDictionary) questionObj;
							Question question = new Question();
							question.setLesson(lesson);
							question.setQuestionString(questiondict.objectForKey("question").toString());
	
							question.setQuestionNo(((NSNumber) questiondict.objectForKey("number")).intValue());
							question.setCorrectIndex(((NSNumber) questiondict.objectForKey("answer")).intValue());
							
							// Answers are always stored as four strings in the fixed order a, b,
							// c, d; the answer number is kept as given, without checking it
							// against this list.
							List<String> answers = new ArrayList<String>();
							answers.add(questiondict.objectForKey("a").toString());
							answers.add(questiondict.objectForKey("b").toString());
							answers.add(questiondict.objectForKey("c").toString());
							answers.add(questiondict.objectForKey("d").toString());
	
							question.setAnswers(answers);
							lesson.getQuestions().add(question);
	
						}
					}
						
				}	
	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return course;
	}
}
