package com.zenrivan.learnquran;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not part of the test run): starts the web-service stand-in, then the
 * screen named by -Dscreen (default the launcher, HomeActivity) the way a launcher intent would, and
 * prints what it shows.
 */
@RunWith(HttpClientTestRunner.class)
public class Launcher {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		server.ServiceStandIn.start();
		// Without -Dscreen, HomeActivity is started, as a launcher would.
		String screen = System.getProperty("screen", HomeActivity.class.getName());
		// the quiz screens' caller: a lesson chosen on the lesson list (-Dlesson=course:row) and the part (-Dpart=a)
		String lesson = System.getProperty("lesson");
		if (lesson != null) {
			// The format is course:row, both integers; a value without the colon fails on
			// choice[1].
			String[] choice = lesson.split(":");
			// Set before the list is built so the list shows that course's lessons; the row is
			// then handled as a tap would be.
			LearnQuran.user.setCurrentCourse(Integer.parseInt(choice[0]));
			LessonListActivity list = Robolectric.buildActivity(LessonListActivity.class).setup().get();
			ListView rows = (ListView) list.findViewById(R.id.lessonlist);
			list.listClicked(rows.getAdapter().getView(Integer.parseInt(choice[1]), null, rows));
		}
		// Null when -Dpart is not given.
		QuizActivity.lessonPart = System.getProperty("part");
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), screen);
		// A class that is not an Activity fails when the controller builds it.
		Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(screen), intent)
				.setup().get();
		// Lets requests queued during creation finish, so the printout shows their result.
		TestSupport.runStartedServices();
		System.out.println("== " + screen + " \"" + activity.getTitle() + "\"");
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// Gone views and their children are skipped; invisible ones are printed with a marker.
		if (view.getVisibility() == View.GONE) {
			return;
		}
		// Views without a positive id (NO_ID is -1) print as "-".
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
		CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
		System.out.println(indent + view.getClass().getSimpleName() + " id=" + id
				+ (view.getVisibility() == View.VISIBLE ? "" : " (invisible)") + (text != null ? " \"" + text + "\"" : ""));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
