/*
 * Builds the course list once, in the constructor. It opens each raw resource named in
 * LearnQuran.plistFiles and has DDPlist parse it into a Course, so courses.get(i) comes from
 * plistFiles[i].
 */
package com.zenrivan.learnquran.util;

import android.content.Context;
import android.util.Log;

import com.belnorio.android.util.DDPlist;
import com.zenrivan.learnquran.LearnQuran;
import com.zenrivan.learnquran.domain.Course;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PListHandler {

	private List<Course> courses;

	public PListHandler(Context context) {

		DDPlist plist = new DDPlist();
		InputStream[] in = new InputStream[LearnQuran.plistFiles.length];

		courses = new ArrayList<Course>(LearnQuran.plistFiles.length);

		for (int i = 0; i < in.length; i++) {

			// getIdentifier returns 0 when no raw resource has that name, and openRawResource then
			// throws Resources.NotFoundException, which stops the constructor.
			int resource = context.getResources().getIdentifier(
					LearnQuran.plistFiles[i], "raw", context.getPackageName());

			in[i] = context.getResources().openRawResource(resource);
			if (LearnQuran.DEV_MODE) {
				Log.e("PLIsthandler", "" + LearnQuran.plistFiles[i]);
			}
			// Also passes position i to buildCourse, tying each course to its place in the list.
			courses.add(i, plist.buildCourse(new Course(), in[i], i));
		}
		
	}

	public List<Course> getCourses() {
		return courses;
	}
}
