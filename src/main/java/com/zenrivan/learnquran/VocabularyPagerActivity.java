package com.zenrivan.learnquran;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnorio.pref.PrefrenceHelper;
import com.zenrivan.learnquran.adapter.VocabularyPagerAdapter;
import com.zenrivan.learnquran.domain.Course;
import com.zenrivan.learnquran.domain.Lesson;

import java.util.List;

/**
 * Vocabulary tab of LessonActivity: one page per lesson of the current course, opened at the
 * current lesson. As on the video tab, only the first two lessons are paged while the third is
 * locked.
 */
public class VocabularyPagerActivity extends Fragment implements CONSTANT {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_vocabulary_pager, container, false);
		PrefrenceHelper prefrenceHelper = PrefrenceHelper.getINSTANCE(getActivity());
		// getCurrentCourseIndex is used directly as an index into LearnQuran.getCourses().
		Course course = LearnQuran.getCourses().get(prefrenceHelper.getCurrentCourseIndex());
		List<Lesson> lessons = course.getLessons();
		// This needs at least three lessons. While the third is locked, only lessons 0 and 1 are
		// paged. subList is a view, so the course's own list is unchanged.
		if (lessons.get(2).isLocked()) {
			lessons = lessons.subList(0, 2);
		}
		ViewPager pager = (ViewPager) view.findViewById(R.id.vocviewpager);
		pager.setAdapter(new VocabularyPagerAdapter(getActivity(), lessons));
		// Set after the adapter is attached. ViewPager clamps an index past the paged lessons to
		// the last page.
		pager.setCurrentItem(prefrenceHelper.getCurrentLessonIndex());
		return view;
	}
}
