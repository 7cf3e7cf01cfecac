/*
 * Supplies one ViewPager page per lesson in the list, building each page when the pager asks for
 * it in instantiateItem and adding it to the pager. Position 0 is an intro page: its image view is
 * tagged with the current course's intro video and the lesson, and its title reads "Introduction"
 * when the lesson number is 0. Every other position shows the lesson title above a ListView of
 * that lesson's words, served by VocabularyAdapter. The page View itself is the key object, which
 * destroyItem removes and isViewFromObject compares. No pager state is saved or restored.
 */
package com.zenrivan.learnquran.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnorio.android.ui.Helper;
import com.belnorio.pref.PrefrenceHelper;
import com.zenrivan.learnquran.CONSTANT;
import com.zenrivan.learnquran.LearnQuran;
import com.zenrivan.learnquran.R;
import com.zenrivan.learnquran.domain.Lesson;
import com.zenrivan.learnquran.domain.Word;

import java.util.ArrayList;
import java.util.List;

public class VocabularyPagerAdapter extends PagerAdapter {

    /**
     * Drives both getCount and the position lookup, so any change to this list must be followed by
     * notifyDataSetChanged for the pager to stay consistent.
     */
    List<Lesson> lessons;
    Lesson targetLesson;

    Context context;

    public VocabularyPagerAdapter(Context context, List<Lesson> lessons) {

        this.lessons = lessons;
        this.context = context;
    }

    /**
     * The object here is the View that instantiateItem returned, which is why the cast to View
     * succeeds.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        View view = null;
        try {
            // The inflater comes from the pager's own context rather than the stored one.
            LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            Lesson lesson = lessons.get(position);
            if (position == 0) {
                view = inflater.inflate(R.layout.intro, null);
                View v1 = view.findViewById(R.id.imageViewIntro);
                if (position == 0) {
                    // Picks the intro video by the course index held in preferences, so that index
                    // must be a valid position in INTRO_VIDS.
                    v1.setTag(CONSTANT.INTRO_VIDS[PrefrenceHelper.getINSTANCE(context).getCurrentCourseIndex()]);
                } else {
                    v1.setTag(lesson.getVideos().get(1));
                }
                Helper.setDrawable(v1, R.drawable.lesson_video_bg_2x);

                // Keyed tags use string resource ids as keys, which Android accepts because they
                // are unique resource ids; click handlers can then read the video index and the
                // Lesson back from the view.
                v1.setTag(R.string.TAG_LESSON_INDEX, 1);
                v1.setTag(R.string.TAG_LESSON, lesson);

                TextView title = (TextView) view.findViewById(R.id.textView1);

                title.setText(context.getResources().getString(R.string.lessonspc_) +(lesson.getLessonNo()));
                // For example, lesson number 0 shows the introduction string, while lesson number
                // 3 shows the lessonspc_ prefix followed by "3".
                if (lesson.getLessonNo() == 0) {
                    title.setText(R.string.introduction);
                } else {
                    title.setText(context.getResources().getString(R.string.lessonspc_) + (lesson.getLessonNo()));
                }

            } else {

                view = inflater.inflate(R.layout.activity_vocabulary, null);

                TextView title = (TextView) view.findViewById(R.id.quizLessonHead);

                title.setText(context.getResources().getString(R.string.lessonspc_) +(lesson.getLessonNo()));

                // The adapter gets a new list holding the lesson's words, so adding to or removing
                // from it leaves the lesson's own list unchanged.
                List<Word> words = new ArrayList<Word>();
                words.addAll(lesson.getWords());

                VocabularyAdapter adapter = new VocabularyAdapter(collection.getContext(), R.layout.vocabulary_list_item,
                        words);
                ListView listViewVoc = (ListView) view.findViewById(R.id.vocabularyList);
                listViewVoc.setAdapter(adapter);

            }
            ((ViewPager) collection).addView(view, 0);
        } catch (StackOverflowError e) {
            // If inflation overflows the stack, the user is shown a toast, the app is restarted,
            // and null is returned in place of a page.
            Helper.toast(context, context.getResources().getString(R.string.memory_full_restarting_));
            LearnQuran.restart(context);
            view = null;
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The key that instantiateItem returns is the page View itself, so identity comparison is
        // enough.
        return arg0 == ((View) arg1);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

}
