/*
 * Shows the current lesson's questions in a ViewPager and checks the learner's answers as buttons
 * are tapped. Each of attempt1 to attempt4 passes its 1-based option number to attempt, which
 * finds the Question tagged on a sibling view and colours the tapped view green or red.
 */
package com.zenrivan.learnquran;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.belnorio.android.ui.Helper;
import com.zenrivan.learnquran.adapter.QuizPagerAdapter;
import com.zenrivan.learnquran.domain.Question;

public class QuizPagerActivity extends Activity {
    private Button[] answerButtons = null;

    /**
     * The Question comes from the tag of the textView1 found under the tapped view's parent, so it
     * must be tagged there. In DEV_MODE a toast also states the verdict.
     */
    public void attempt(View v, int attempt) {
        View textView1 = ((View) v.getParent()).findViewById(R.id.textView1);
        Question q = (Question) textView1.getTag();
        if (LearnQuran.DEV_MODE) {
            Helper.toast(v.getContext(), attempt == q.getCorrectIndex().intValue() ? "Correct Attempt" : "Wrong Attempt");
        }
        v.setBackgroundColor(attempt == q.getCorrectIndex().intValue() ? Color.GREEN : Color.RED);
    }

    public void attempt1(View v) {
        attempt(v, 1);
    }

    public void attempt2(View v) {
        attempt(v, 2);
    }

    public void attempt3(View v) {
        attempt(v, 3);
    }

    public void attempt4(View v) {
        attempt(v, 4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_pager);

        answerButtons = null;

        int lessonNo = LearnQuran.user.getCurrentLesson().getLessonNo();
        QuizPagerAdapter adapter = new QuizPagerAdapter(LearnQuran.user.getCurrentLesson()
                .getQuestions());
        ViewPager pager = (ViewPager) findViewById(R.id.vocviewpager);
        pager.setAdapter(adapter);
        // The start page depends on the lesson number: lesson 23 opens page 23 % 20 + 1 = 4, while
        // lesson 7 opens page 7.
        pager.setCurrentItem(lessonNo >= 20 ? lessonNo % 20 + 1 : lessonNo);

        answerButtons = new Button[4];
        answerButtons[0] = (Button) findViewById(R.id.textView2);
        answerButtons[1] = (Button) findViewById(R.id.textView3);
        answerButtons[2] = (Button) findViewById(R.id.textView4);
        answerButtons[3] = (Button) findViewById(R.id.textView5);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.quiz_pager, menu);
        return true;
    }
}
