package com.zenrivan.learnquran;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.belnorio.downlaodservice.DownloadIntentService;
import com.belnorio.pref.PrefrenceHelper;
import com.belnorio.teslaplayer.PlayerActivity;
import com.belnorio.teslaplayer.StartActivity;
import com.zenrivan.learnquran.util.NewLocalStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {

	@Before
	public void setUp() throws Exception {
		ServiceStandIn.start();
		ServiceStandIn.reset();
	}

	@Test
	public void introAndStartButtonsOpenThePlayerOnTheirLinks() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.intro(null);
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra(PlayerActivity.KEY_VIDEO_URL).startsWith("http://www.youtube.com/embed/"));
		assertTrue(i.getBooleanExtra(PlayerActivity.KEY_LANDSCAPE, false));
		assertEquals(90, i.getIntExtra(PlayerActivity.KEY_AB_OPACITY, 0));

		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		ViewGroup buttons = (ViewGroup) start.findViewById(android.R.id.content);
		buttons = (ViewGroup) buttons.getChildAt(0);
		String[] links = { "http://www.youtube.com/embed/", "http://player.vimeo.com/external/",
				"LearnQuran/-413079130.mp4" };
		for (int b = 0; b < 3; b++) {
			buttons.getChildAt(b).performClick();
			i = shadowOf(start).getNextStartedActivity();
			assertEquals(PlayerActivity.class.getName(), i.getComponent().getClassName());
			String url = i.getStringExtra(PlayerActivity.KEY_VIDEO_URL);
			assertTrue(url, b < 2 ? url.startsWith(links[b]) : url.endsWith(links[b]));
		}
	}

	@Test
	public void downloadedLessonVideoIsMarkedOfflineAndPlaysDecryptedThroughTheLocalServer() throws Exception {
		LessonActivity lesson = openLesson(1);
		View page = lesson.findViewById(R.id.vidviewpager).findViewWithTag("VideoPager1");
		page.findViewById(R.id.vw1).performClick();
		ImageView status = (ImageView) page.findViewById(R.id.sts_imageView1);
		System.err.println("DBG after click " + status.getDrawable() + " " + status.getTag());
		answer(AlertDialog.BUTTON_POSITIVE);
		System.err.println("DBG after yes " + status.getDrawable() + " " + status.getTag()+ DownloadIntentService.isQueued("http://courses.example/videos/course50-1a.mp4"));
		TestSupport.runStartedServices();
		System.err.println("DBG after run " + status.getDrawable() + " " + status.getTag()+ new File(CONSTANT.ABS_HDIR_PATH).list().length);
		assertEquals(R.drawable.ic_action_attachment, shadowOf(status.getDrawable()).getCreatedFromResId());

		page.findViewById(R.id.vw1).performClick();
		Intent play = shadowOf(lesson).getNextStartedActivity();
		String path = play.getStringExtra(PlayerActivity.KEY_VIDEO_URL);
		assertTrue(new File(path).isFile());
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
		VideoView video = (VideoView) player.findViewById(R.id.videoview);
		String local = shadowOf(video).getVideoURIString();
		assertTrue(local, local.startsWith("http://127.0.0.1:"));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/videos/course50-1a.mp4")), fetch(local));
	}

	private static LessonActivity openLesson(int index) {
		PrefrenceHelper prefs = PrefrenceHelper.getINSTANCE(RuntimeEnvironment.getApplication());
		prefs.setCurrentCourseIndex(0);
		prefs.setCurrentLessonIndex(index);
		LessonActivity a = Robolectric.buildActivity(LessonActivity.class).setup().get();
		TestSupport.idle();
		return a;
	}

	private static void answer(int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(button).performClick();
		TestSupport.idle();
	}

	private static byte[] fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				out.write(b, 0, n);
			}
		}
		return out.toByteArray();
	}
}
