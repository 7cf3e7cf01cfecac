package com.zenrivan.learnquran;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the host does for the tests: runs started services, delivers broadcasts, finds views by text. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Runs every service the app started (as the host would), then delivers what they broadcast. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws Exception {
		Intent intent;
		// getNextStartedService hands over each start once, so the loop ends when the queue is
		// empty. Services started while it runs are run too.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends IntentService> cls = (Class<? extends IntentService>) Class
					.forName(intent.getComponent().getClassName());
			IntentService service = Robolectric.buildService(cls, intent).create().get();
			// getDeclaredMethod finds only a method declared in that very class, not an inherited
			// one. The call runs the work on the test thread.
			Method handle = cls.getDeclaredMethod("onHandleIntent", Intent.class);
			handle.setAccessible(true);
			handle.invoke(service, intent);
		}
		// Broadcasts from the services arrive only once the main looper idles.
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view under root whose text or content description is the given text. */
	public static View findByText(View root, String text) {
		CharSequence shown = root instanceof TextView ? ((TextView) root).getText() : root.getContentDescription();
		if (shown != null && text.contentEquals(shown)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			// The search goes depth first, children in order, and the first match wins.
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findByText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
