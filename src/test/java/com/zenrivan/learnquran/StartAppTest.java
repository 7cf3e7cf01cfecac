/*
 * Checks that the app starts with three courses titled as in CONSTANT.courseTitle, each holding
 * more than two lessons that point back to their course, and that LearnQuran.user shares that same
 * list. It then builds HomeActivity under Robolectric and finds the course entries, the
 * introduction entry and a Facebook entry by their shown text.
 */
package com.zenrivan.learnquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrivan.learnquran.domain.Course;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void appLoadsTheThreeCoursesAndHomeShowsItsEntries() {
		List<Course> courses = LearnQuran.getCourses();
		assertEquals(3, courses.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(CONSTANT.courseTitle[i], courses.get(i).getTitle());
			assertTrue(courses.get(i).getLessons().size() > 2);
			// Index 1 is safe here only because the line above requires more than two lessons.
			assertEquals(courses.get(i), courses.get(i).getLessons().get(1).getCourse());
		}
		// List.equals compares element by element in order, so the user must hold the same courses
		// in the same order.
		assertEquals(courses, LearnQuran.user.getCourses());

		// setup() takes the activity through create, start and resume, so the home layout is
		// inflated and attached before the search.
		View root = Robolectric.buildActivity(HomeActivity.class).setup().get().getWindow().getDecorView();
		for (int text : new int[] { R.string.understand_quran_50_, R.string.understand_quran_70_,
				R.string.read_quran_with_tajweed, R.string.introduction }) {
			View entry = TestSupport.findByText(root, root.getContext().getString(text));
			assertNotNull(entry);
			assertEquals(View.VISIBLE, entry.getVisibility());
		}
		assertNotNull(TestSupport.findByText(root, "Facebook"));
		// the intro entry's placeholder picture carries its word
		ViewGroup intro = (ViewGroup) root.findViewById(R.id.introimageview).getParent();
		// Child 1 of the image's parent is the label beside the placeholder picture.
		assertEquals("Introduction", ((TextView) intro.getChildAt(1)).getText().toString());
	}
}
