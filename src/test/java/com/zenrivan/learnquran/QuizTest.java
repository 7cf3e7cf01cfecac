/*
 * Robolectric tests of the lesson quizzes: QuizActivity stepping through one lesson part's
 * radio-button questions to a result sheet, its fallbacks when a part has no questions or no
 * answer arrives, and QuizPagerActivity colouring the tapped answer. They run under
 * HttpClientTestRunner with ServiceStandIn started before each test; the offline test shows that
 * stopping it changes how a quiz starts. Each test first chooses a lesson by clicking its row in
 * LessonListActivity, which sets the current lesson of LearnQuran.user that the quiz screens read,
 * and then sets the static QuizActivity.lessonPart before building QuizActivity.
 */
package com.zenrivan.learnquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belnorio.pref.PrefrenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ServiceStandIn;

@RunWith(HttpClientTestRunner.class)
public class QuizTest {

	@Before
	public void startService() throws Exception {
		// The offline test stops this service itself and starts it again in a finally block.
		ServiceStandIn.start();
	}

	/** Opens the course's lesson list and clicks the lesson's row, as the user chooses a lesson. */
	private static void chooseLesson(int course, int row) {
		// The list reads the current course from preferences, so the index is stored before the
		// list is built.
		PrefrenceHelper.getINSTANCE(RuntimeEnvironment.getApplication()).setCurrentCourseIndex(course);
		Activity list = Robolectric.buildActivity(LessonListActivity.class).setup().get();
		TestSupport.idle();
		ListView lessons = (ListView) list.findViewById(R.id.lessonlist);
		// Row index equals lesson number, which the next assertion checks through the current
		// lesson.
		assertTrue(lessons.getChildAt(row).performClick());
		assertEquals(row, LearnQuran.user.getCurrentLesson().getLessonNo());
	}

	private static QuizActivity startQuiz(String part) {
		// lessonPart is static and is set before the activity is built, so each quiz start picks
		// up the value given here; it stays set after the test.
		QuizActivity.lessonPart = part;
		QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class).setup().get();
		TestSupport.idle();
		return quiz;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void quizOfPartAStepsThroughItsQuestionsToTheResultSheet() {
		chooseLesson(0, 1);
		QuizActivity quiz = startQuiz("a");
		assertEquals("Q1.What does \"al-hamdu\" mean?", text(quiz, R.id.quiz_question));
		assertEquals("a. all praise", text(quiz, R.id.radio0));
		// Progress is the shown question's number over the question count: question 1 of 2 gives
		// 50% and question 2 gives 100%.
		assertEquals("50%", text(quiz, R.id.quizProgress));

		// Next with no answer chosen only shows a toast and stays on question 1.
		click(quiz, R.id.nextquiz);
		assertEquals("Please select answer", ShadowToast.getTextOfLatestToast());
		click(quiz, R.id.radio1);
		click(quiz, R.id.nextquiz);
		assertEquals("Q2.What does \"rabb\" mean?", text(quiz, R.id.quiz_question));
		assertEquals("100%", text(quiz, R.id.quizProgress));
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.submitquiz).getVisibility());
		click(quiz, R.id.previousquiz);
		// Going back restores the answer chosen earlier for question 1.
		assertEquals("Q1. What does \"al-hamdu\" mean?", text(quiz, R.id.quiz_question));
		assertTrue(((RadioButton) quiz.findViewById(R.id.radio1)).isChecked());
		click(quiz, R.id.nextquiz);
		// Question 2 was not answered before, so no radio button is checked (-1).
		assertEquals(-1, ((RadioGroup) quiz.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
		click(quiz, R.id.radio1);
		click(quiz, R.id.submitquiz);

		View sheet = quiz.findViewById(R.id.activity_linear_layout);
		assertNotNull(TestSupport.findByText(sheet, "Q1. What does \"al-hamdu\" mean?"));
		// On the sheet the correct answer carries a check mark and a wrong choice a cross:
		// question 1 was answered with b, which is wrong, and a is the right answer.
		assertNotNull(TestSupport.findByText(sheet, "a. all praise  \u2713"));
		assertNotNull(TestSupport.findByText(sheet, "b. the book  \u2717"));
		assertNotNull(TestSupport.findByText(sheet, "b. Lord  \u2713"));
		// One right out of two gives the go-through-again verdict, while two of two and one of one
		// give Outstanding.
		assertEquals("Quiz result : 1 correct answers out of  2 questions. You need to go through lesson again.",
				text(quiz, R.id.result));
	}

	@Test
	public void partBIsShownForLessonPartBAndAllRightIsOutstanding() {
		chooseLesson(0, 1);
		QuizActivity quiz = startQuiz("b");
		assertEquals("Q1.What does \"al-'aalameen\" mean?", text(quiz, R.id.quiz_question));
		click(quiz, R.id.radio2);
		click(quiz, R.id.nextquiz);
		// At the last question Next only shows an end toast; submit without an answer shows the
		// select-answer toast.
		assertEquals("End of the Quiz Questions", ShadowToast.getTextOfLatestToast());
		click(quiz, R.id.submitquiz);
		assertEquals("Please select answer", ShadowToast.getTextOfLatestToast());
		click(quiz, R.id.radio3);
		click(quiz, R.id.submitquiz);
		assertEquals("Quiz result : 2 correct answers out of  2 questions. Outstanding!", text(quiz, R.id.result));
	}

	@Test
	public void aOneQuestionPartShowsSubmitAloneAndCanBeFinished() {
		chooseLesson(0, 2);
		QuizActivity quiz = startQuiz("b");
		// With a single question only submit is shown, and next and previous are gone.
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.submitquiz).getVisibility());
		assertEquals(View.GONE, quiz.findViewById(R.id.nextquiz).getVisibility());
		assertEquals(View.GONE, quiz.findViewById(R.id.previousquiz).getVisibility());
		click(quiz, R.id.radio3);
		click(quiz, R.id.submitquiz);
		assertEquals("Quiz result : 1 correct answers out of  1 questions. Outstanding!", text(quiz, R.id.result));
	}

	@Test
	public void aPartWithNoQuestionsGoesBackToTheLessonList() {
		chooseLesson(1, 1); // part a only
		QuizActivity quiz = startQuiz("b");
		// A part with no questions shows a toast, starts the lesson list and finishes the quiz.
		assertEquals("No quiz questions for this lesson part", ShadowToast.getTextOfLatestToast());
		assertEquals(LessonListActivity.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void offlineGoesToTheVideoAndNoAnswerBackToTheLessonList() throws Exception {
		chooseLesson(0, 1);
		startQuiz("a"); // a first quiz leaves its questions behind
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The online network info is kept so it can be restored after the offline check.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		QuizActivity quiz = startQuiz("a");
		// The toast's suffix tells the two paths apart: 1 when the device is offline, which leads
		// to VideoActivity, and 2 when online but the service gives no answer, which leads back to
		// the lesson list.
		assertEquals("Device Network not available1", ShadowToast.getTextOfLatestToast());
		assertEquals(VideoActivity.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());

		shadowOf(cm).setActiveNetworkInfo(online);
		ServiceStandIn.stop();
		try {
			quiz = startQuiz("a");
		} finally {
			// Starting the service again in finally keeps it running for the rest of the test even
			// if startQuiz throws.
			ServiceStandIn.start();
		}
		assertEquals("Device Network not available2", ShadowToast.getTextOfLatestToast());
		assertEquals(LessonListActivity.class.getName(),
				shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
		assertTrue(quiz.isFinishing());
	}

	/** The pager's page that shows the given header. */
	private static View page(ViewPager pager, String header) {
		// A ViewPager keeps only the current page and its neighbours as children, in no fixed
		// index order, so pages are found by their header text.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (TestSupport.findByText(pager.getChildAt(i), header) != null) {
				return pager.getChildAt(i);
			}
		}
		// The header is the error message when no held page shows it.
		throw new AssertionError(header);
	}

	private static int tap(View page, String answer) {
		View button = TestSupport.findByText(page, answer);
		assertTrue(button.performClick());
		// The background colour after the click is the verdict: green for the right answer, red
		// for a wrong one.
		return ((ColorDrawable) button.getBackground()).getColor();
	}

	@Test
	public void pagerQuizOpensAtTheLessonsPageAndColoursTheTappedAnswer() {
		chooseLesson(0, 1);
		Activity quiz = Robolectric.buildActivity(QuizPagerActivity.class).setup().get();
		TestSupport.idle();
		ViewPager pager = (ViewPager) quiz.findViewById(R.id.vocviewpager);
		// The pager opens at page 1 for lesson 1.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Color.GREEN, tap(page(pager, "Quiz 2"), "a - the Most Merciful"));
		assertEquals(Color.RED, tap(page(pager, "Quiz 2"), "b - the worlds"));
		// the other page held by the pager judges by its own question
		pager.setCurrentItem(0);
		TestSupport.idle();
		assertEquals(Color.GREEN, tap(page(pager, "Quiz 1"), "b - Allah"));
		assertEquals(Color.RED, tap(page(pager, "Quiz 1"), "a - Lord"));
	}
}
