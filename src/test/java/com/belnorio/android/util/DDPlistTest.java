/*
 * Parses a sample course plist from the test resources into a fresh Course using
 * DDPlist.buildCourse, then checks the lesson count, lock states, progress, a word meaning, a
 * question answer and each lesson's link back to its course.
 */
package com.belnorio.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrivan.learnquran.domain.Course;
import com.zenrivan.learnquran.domain.Lesson;

import java.io.InputStream;

import org.junit.Test;

public class DDPlistTest {

	@Test
	public void readsTheLessonsOfACoursePlistWithTheirWordsAndQuestions() throws Exception {
		Course course;
		try (InputStream in = getClass().getResourceAsStream("/plist/Course50.plist")) {
			course = new DDPlist().buildCourse(new Course(), in, 0);
		}
		assertEquals(4, course.getLessons().size());
		Lesson intro = course.getLessons().get(0), second = course.getLessons().get(1);
		assertFalse(second.isLocked());
		assertTrue(course.getLessons().get(2).isLocked());
		assertTrue(intro.getWords().isEmpty());
		assertEquals(25, second.getLessonProgress());
		assertEquals("Lord", second.getWords().get(1).getMeaningString());
		assertEquals("Lord", second.getQuestions().get(0).getAnswers().get(1));
		// The shown Course does not override equals, so this checks that the lesson points to the
		// very object that was returned.
		assertEquals(course, second.getCourse());
	}
}
