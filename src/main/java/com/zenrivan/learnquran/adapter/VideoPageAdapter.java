package com.zenrivan.learnquran.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belnorio.pref.PrefrenceHelper;
import com.zenrivan.learnquran.R;
import com.zenrivan.learnquran.domain.Lesson;

import java.util.List;

/**
 * One page per lesson. The first page and every page of courses 2 and 3 show one video (intro
 * layout); the others show the lesson's two videos. Clickable views carry the lesson and the video
 * index (1 or 2) for LessonActivity.vw2Clicked; the page carries its lesson and the tag
 * "VideoPager" + position for VideoPagerActivity.updateStatus.
 */
public class VideoPageAdapter extends PagerAdapter {

	private Context context;
	private List<Lesson> lessons;

	public VideoPageAdapter(Context context, List<Lesson> lessons) {
		this.context = context;
		this.lessons = lessons;
	}

	@Override
	public int getCount() {
		return lessons.size();
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		LayoutInflater inflater = LayoutInflater.from(collection.getContext());
		Lesson lesson = lessons.get(position);
		// The course index is read again each time a page is built.
		int cc = PrefrenceHelper.getINSTANCE(context).getCurrentCourseIndex();
		View view;
		TextView title;
		// The first page of any course, and every page of the courses at index 2 and 3, use the
		// one-video intro layout.
		if (position == 0 || cc == 2 || cc == 3) {
			// Inflated without a parent; the page is attached by addView below.
			view = inflater.inflate(R.layout.intro, null);
			title = (TextView) view.findViewById(R.id.textView1);
			tag(view.findViewById(R.id.imageViewIntro), view.findViewById(R.id.sts_imageView_intro), lesson, 1);
		} else {
			view = inflater.inflate(R.layout.video_page, null);
			title = (TextView) view.findViewById(R.id.lessonHead);
			tag(view.findViewById(R.id.vw1), view.findViewById(R.id.sts_imageView1), lesson, 1);
			tag(view.findViewById(R.id.vw2), view.findViewById(R.id.sts_imageView2), lesson, 2);
		}
		if (lesson.getLessonNo() == 0) {
			title.setText(R.string.introduction);
		} else {
			title.setText(context.getString(R.string.lessonspc_) + lesson.getLessonNo());
		}
		// The plain tag is the page's lookup key, e.g. "VideoPager1" for position 1. The keyed tag
		// carries the lesson.
		view.setTag("VideoPager" + position);
		view.setTag(R.string.TAG_LESSON, lesson);
		((ViewPager) collection).addView(view, 0);
		return view;
	}

	/**
	 * Tags a video button and its status icon with the lesson and video index; the status icon's
	 * plain tag is the status message (empty until VideoPagerActivity sets one).
	 */
	private void tag(View button, View status, Lesson lesson, int index) {
		for (View v : new View[] { button, status }) {
			v.setTag(R.string.TAG_LESSON, lesson);
			v.setTag(R.string.TAG_LESSON_INDEX, index);
		}
		// Keyed tags and the plain tag are separate, so this empty message does not clear the
		// lesson or index.
		status.setTag("");
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so the key object is the view.
		return view == object;
	}
}
