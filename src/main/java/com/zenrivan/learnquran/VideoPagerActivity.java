/*
 * Fragment that pages through the current course's lessons in a ViewPager. For each video on the
 * visible page it shows an icon and a message for its download state. The host activity must
 * implement LessonProgressListner, which receives the progress of each newly selected page. From
 * onStart to onStop a receiver listens for the download service's completion broadcast, then
 * refreshes the pager and status and toasts the result. The static self reference lets
 * requestUpdate refresh the most recently created instance while its view exists.
 */
package com.zenrivan.learnquran;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.belnorio.android.ui.Helper;
import com.belnorio.downlaodservice.DownloadIntentService;
import com.belnorio.pref.PrefrenceHelper;
import com.zenrivan.learnquran.adapter.VideoPageAdapter;
import com.zenrivan.learnquran.util.Log;
import com.zenrivan.learnquran.util.NewLocalStorage;
import com.zenrivan.learnquran.domain.Course;
import com.zenrivan.learnquran.domain.Lesson;

public class VideoPagerActivity extends Fragment implements CONSTANT {
	private Button v1, v2;
	private int cc;
	private LessonProgressListner listner;

	private PrefrenceHelper prefrenceHelper;
	private IntentFilter filter;

	private Animation rotate;
	private Thread updater;

	/**
	 * Set in onCreate and cleared in onDestroy only if it still points to this instance, so
	 * destroying an older fragment does not clear a newer one.
	 */
	private static VideoPagerActivity self;

	/** Result of the last DownloadCourseVideo task and the number of its downloads still running. */
	public static String result;
	public static int downlowdCounter;

	/**
	 * Does nothing when no fragment is alive or when its view is absent, because updateStatus
	 * works through getView().
	 */
	public static void requestUpdate() {
		if (self != null && self.getView() != null)
			self.updateStatus();
	}

	private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(null, getClass().getName(), "onReceive : " + intent.getExtras());
			// Only the completion action is handled. The extras must hold EXTRA_ERROR, and when it
			// is true, EXTRA_RESULT supplies the toast text.
			if (intent.getAction().equals(
					"com.belnorio.downlaodservice.action.ACTION_DOWNLOAD_COMPLETE")) {
				Log.e(null, getClass().getName(), "ACTION_DOWNLOAD_COMPLETE");
				// Broadcasts that arrive while the fragment is detached are ignored, because the
				// toasts and view lookups need an activity.
				if (getActivity() != null) {
					Log.e(null, getClass().getName(),
							"LessonActivity not null");
					newUpdateStatus();
					if (intent.getExtras().getBoolean("EXTRA_ERROR")) {
						Helper.toast(getActivity(), intent.getExtras().getString("EXTRA_RESULT"));
					} else {
						Toast.makeText(getActivity(), "Download Complete",
								Toast.LENGTH_LONG).show();
					}

				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (self == this)
			self = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The course index is cached for updateStatus, which lays out certain courses as
		// single-video pages.
		cc = PrefrenceHelper.getINSTANCE(getActivity())
				.getCurrentCourseIndex();

		rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotation);
		filter = new IntentFilter("com.belnorio.downlaodservice.action.ACTION_DOWNLOAD_COMPLETE");
		filter.addCategory(Intent.CATEGORY_DEFAULT);

		// Fails at once with IllegalArgumentException when the host cannot receive progress
		// updates.
		if (getActivity() instanceof LessonProgressListner)
			listner = ((LessonProgressListner) getActivity());
		else
			throw new IllegalArgumentException(
					"should implement lessonprogresslistner");
		View view = inflater.inflate(R.layout.activity_video_pager, container,
				false);

		prefrenceHelper = PrefrenceHelper.getINSTANCE(getActivity());
		// The stored course and lesson indexes must fall within the loaded lists, and the course
		// needs at least three lessons for get(2); otherwise get throws.
		Course course = LearnQuran.getCourses().get(
				prefrenceHelper.getCurrentCourseIndex());
		if (course != null) {
			course.getLessons()
					.get(prefrenceHelper.getCurrentLessonIndex()).getLessonNo();
			VideoPageAdapter adapter;
			// only the first two lessons are paged while the third is locked
			if (course.getLessons().get(2).isLocked()) {
				// subList is a view of the course's lesson list, so the adapter sees only indices
				// 0 and 1.
				adapter = new VideoPageAdapter(getActivity(),
						course.getLessons().subList(0, 2));
			} else {
				adapter = new VideoPageAdapter(getActivity(),
						course.getLessons());
			}
			ViewPager myPager = (ViewPager) view
					.findViewById(R.id.vidviewpager);
			myPager.setAdapter(adapter);
			// Opens at the stored lesson; ViewPager clamps an index past the last page to that
			// last page.
			myPager.setCurrentItem(prefrenceHelper.getCurrentLessonIndex());
			myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {
					Log.e(getActivity(), getClass().getName(),
							"onPageScrollStateChanged");
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int arg0) {
					// The page index is used on the full lesson list; any exception while reading
					// progress is printed and swallowed, so paging continues.
					try {
						listner.setLessonProgress(course.getLessons().get(arg0)
								.getLessonProgress());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		view.setTag("VIDEO_FRAGMENT");

		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.e(getActivity(),  getClass().getName(), "onResume" );
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, so completion broadcasts update the status only
		// while the fragment is started.
		getActivity().registerReceiver(downloadCompleteReceiver, filter);
		Log.e(getActivity(),  getClass().getName(), "register reciver" );
	}

	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver(downloadCompleteReceiver);
		Log.e(getActivity(),  getClass().getName(), "unregister reciver" );
	}

	/**
	 * Picks the status icon and message for one video URL by first match, in this order:
	 * downloading (spinning refresh), queued, stored locally, failed. If none matches, the icon
	 * keeps its old image and the message is empty. The animation is cleared first so a spinner
	 * left from an earlier download stops.
	 */
	private String updateState(ImageButton ib, ImageView i1,
			Lesson lesson, String vd1,int idx) throws NullPointerException {
		String msg = "";
		Log.e(getActivity(),  getClass().getName(), "Updating Video : " + vd1);
		
		i1.clearAnimation();
		if (DownloadIntentService.isDownloading(vd1)) {
			i1.setImageResource(R.drawable.ic_action_refresh);
			i1.startAnimation(rotate);
			msg = "Download is in progress\nYou can check progress in Notification";
			Log.e(getActivity(),  getClass().getName(), "download icon at video 1");
		} else if (DownloadIntentService.isQueued(vd1)) {
			i1.setImageResource(R.drawable.ic_action_add_to_queue);
			i1.clearAnimation();
			msg = "Lesson Queued for download\nPlease be patient it will start download automatically";
			Log.e(getActivity(),  getClass().getName(), "queue icon at video 1");
		} else if (NewLocalStorage.isLocalVideoPresent(lesson, idx)) {
			i1.setImageResource(R.drawable.ic_action_attachment);
			i1.clearAnimation();
			msg = "Offline lesson";
			Log.e(getActivity(),  getClass().getName(), "offline icon at video 1");

		} else if (DownloadIntentService.isFailed(vd1)) {
			i1.setImageResource(R.drawable.ic_action_error);
			i1.clearAnimation();
			msg = "Download failed\nPlease check your network and disk space";
			Log.e(getActivity(),  getClass().getName(), "error icon at video 1");
		}
		return msg;

	}
	
	/**
	 * Tells the adapter its data changed so the pager can refresh its pages, then updates the
	 * current page's status; this needs the fragment's view to exist.
	 */
	public void newUpdateStatus(){
		ViewPager vp = (ViewPager) getView().findViewById(R.id.vidviewpager);
		VideoPageAdapter vpa = (VideoPageAdapter)vp.getAdapter();
		vpa.notifyDataSetChanged();
		updateStatus();
	}

	/**
	 * Finds the current page by the tag "VideoPager" plus its index, so page 1 must be tagged
	 * VideoPager1. A page not yet built returns null and nothing is updated.
	 */
	public void updateStatus() {
		try {
			Log.e(getActivity(), getClass().getName(), "updateStatus");
			ViewPager vp = (ViewPager) getView().findViewById(R.id.vidviewpager);
			VideoPageAdapter adapter = (VideoPageAdapter) vp.getAdapter();
			int idx = vp.getCurrentItem();
			View scr = vp.findViewWithTag("VideoPager" + idx);
			Log.e(getActivity(), getClass().getName(), idx+" - "+scr);
			if (scr == null) {
				Log.e(getActivity(), getClass().getName(),
						"scr is null, return!");				
			} else {
				// The page's lesson is read from its TAG_LESSON tag, set on the page view.
				Lesson lesson = (Lesson) scr.getTag(R.string.TAG_LESSON);
				Log.e(getActivity(), getClass().getName(),
						"Updating Lesson : " + lesson);
				// the first page and courses 2 and 3 show a single intro video
				if (idx == 0 || cc == CRQ || cc == C100) {
					ImageButton in = (ImageButton) scr
							.findViewById(R.id.imageViewIntro);
					ImageView sin = (ImageView) scr
							.findViewById(R.id.sts_imageView_intro);
					String vd1 = NewLocalStorage.getNetworkStreamVideoUrl(
							lesson, 1);
					// Each status message is stored as the tag of its status icon.
					sin.setTag(updateState(in, sin, lesson, vd1,1));
				} else {

					// Other pages carry two videos, numbered 1 and 2, each with its own button,
					// status icon and stream URL.
					ImageButton in1 = (ImageButton) scr.findViewById(R.id.vw1);
					ImageView sin1 = (ImageView) scr
							.findViewById(R.id.sts_imageView1);
					String vd1 = NewLocalStorage.getNetworkStreamVideoUrl(
							lesson, 1);
					sin1.setTag(updateState(in1, sin1, lesson, vd1,1));

					ImageButton in2 = (ImageButton) scr.findViewById(R.id.vw2);
					ImageView sin2 = (ImageView) scr
							.findViewById(R.id.sts_imageView2);
					String vd2 = NewLocalStorage.getNetworkStreamVideoUrl(
							lesson, 2);
					sin2.setTag(updateState(in2, sin2, lesson, vd2,2));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
