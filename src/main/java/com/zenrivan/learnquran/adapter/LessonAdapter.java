/*
 * Binds one Lesson to each row, either a recycled view or a new one inflated from the given
 * layout. Because the list reuses rows, every field is set on each call, including hiding the lock
 * icon again for unlocked lessons.
 */
package com.zenrivan.learnquran.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenrivan.learnquran.R;
import com.zenrivan.learnquran.domain.Lesson;

import java.util.List;

/**
 * Rows of the lesson list: number, title and a lock icon shown while the lesson is locked. Each
 * row is tagged with its Lesson for LessonListActivity.listClicked.
 */
public class LessonAdapter extends ArrayAdapter<Lesson> {

	private int resource;

	public LessonAdapter(Context context, int resource, List<Lesson> lessons) {
		super(context, resource, lessons);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		Lesson lesson = getItem(position);
		// The tag is replaced on every bind, so a reused row never keeps an earlier lesson.
		view.setTag(lesson);

		((TextView) view.findViewById(R.id.lessonNumber)).setText(String.valueOf(lesson.getLessonNo()));
		TextView title = (TextView) view.findViewById(R.id.lessonTitle);
		// Lesson 0 gets the introduction title; any other lesson, such as lesson 3, shows the
		// lessonspc_ string followed by its number.
		if (lesson.getLessonNo() == 0) {
			title.setText(R.string.introduction);
		} else {
			title.setText(getContext().getString(R.string.lessonspc_) + lesson.getLessonNo());
		}
		// INVISIBLE keeps the icon's space, so rows keep the same layout whether the lesson is
		// locked or not.
		view.findViewById(R.id.lessonLock).setVisibility(lesson.isLocked() ? View.VISIBLE : View.INVISIBLE);
		return view;
	}
}
