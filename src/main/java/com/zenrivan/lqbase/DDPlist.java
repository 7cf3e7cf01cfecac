/*
 * Parses a property-list stream whose root is an array of lesson dictionaries, appending one
 * Lesson per entry, in order, to the given course. Each lesson gets a number and progress, and
 * every entry after the first also gets vocabulary words and four-choice quiz questions when those
 * keys exist. Lessons from index 2 onward start locked. Any parse or cast failure is printed and
 * swallowed, so the course comes back with the lessons added before it. The elapsed time is
 * printed to standard output.
 */
package com.zenrivan.lqbase;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.zenrivan.learnquran.domain.Course;
import com.zenrivan.learnquran.domain.Lesson;
import com.zenrivan.learnquran.domain.Question;
import com.zenrivan.learnquran.domain.Word;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DDPlist {

	public static Course buildCourse(final Course c, InputStream filepath) {

		long tm = System.currentTimeMillis();

		String progress = "progress";
		String lessonNumber = "lessonNumber";
		String vocabulary = "vocabulary";
		String quiz = "quiz";

		String original = "original";
		String meaning = "meaning";
		String occurrence = "occurrence";
		String number = "number";
		String question = "question";
		String a = "a";
		String b = "b";
		String c1 = "c";
		String d = "d";
		String answer = "answer";
		try {
			// A root that is not an array makes this cast throw, and the course is then returned
			// without any new lessons.
			NSArray root = (NSArray) PropertyListParser.parse(filepath);
			NSObject[] objects = root.getArray();
			int i = 0;
			// lessons before this index stay unlocked
			int freeLesson = 2;
			for (i = 0; i < objects.length; i++) {
				Lesson lesson = new Lesson();
				lesson.setLocked(i >= freeLesson ? true : false);

				NSDictionary dict = (NSDictionary) objects[i];
				lesson.setCourse(c);
				NSNumber lessonNo = (NSNumber) dict.objectForKey(lessonNumber);
				lesson.setLessonNo(lessonNo.intValue());
				NSNumber lessonProgress = (NSNumber) dict.objectForKey(progress);
				lesson.setLessonProgress(lessonProgress.intValue());

				// The entry at index 0 gets no words or questions, even if its dictionary holds
				// them.
				if (i != 0) {
					if (dict.containsKey(vocabulary)) {
						NSObject[] words = ((NSArray) dict
								.objectForKey(vocabulary)).getArray();
						for (NSObject object : words) {
							NSDictionary wd = (NSDictionary) object;
							Word w = new Word();
							w.setLesson(lesson);
							w.setOriginalString(wd.objectForKey(original).toString());
							w.setMeaningString(wd.objectForKey(meaning).toString());
							w.setOccurence(((NSNumber)wd.objectForKey(occurrence)).intValue());
							lesson.getWords().add(w);
						}
					}

					if (dict.containsKey(quiz)) {
						NSObject[] questions = ((NSArray) dict
								.objectForKey(quiz)).getArray();
						for (NSObject object : questions) {
							NSDictionary nsq = (NSDictionary) object;
							Question q = new Question();
							q.setLesson(lesson);
							q.setQuestionString(nsq.objectForKey(question).toString());
							q.setQuestionNo(((NSNumber)nsq.objectForKey(number)).intValue());
							// The a to d choices fill answer positions 0 to 3 in that order, and
							// the answer value is stored unchanged as the correct index.
							q.setCorrectIndex(((NSNumber)nsq.objectForKey(answer)).intValue());

							List<String> answers = new ArrayList<String>();
							answers.add(nsq.objectForKey(a).toString());
							answers.add(nsq.objectForKey(b).toString());
							answers.add(nsq.objectForKey(c1).toString());
							answers.add(nsq.objectForKey(d).toString());
							q.setAnswers(answers);

							lesson.getQuestions().add(q);
						}
					}
				}

				// A lesson is added only after all its words and questions are read, so one that
				// fails partway is left out.
				c.getLessons().add(lesson);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			// This runs in finally, so the time is printed even after a failure.
			long time = (System.currentTimeMillis() - tm);
			System.out.println("Time Taken : " + time + " ms");

		}

		return c;
	}

}
