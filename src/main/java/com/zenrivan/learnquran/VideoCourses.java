/*
 * Shows a course list filtered by the "CRS" and "LANG" intent extras, and sends the chosen course
 * to LessonListActivity. onCreate maps the course and language pair to a set of layout view ids
 * and makes each one's parent row visible. When exactly one id matches, onCreate clicks that view
 * itself and closes this screen. Each course method stores a User course constant on the shared
 * LearnQuran.user and then switches to LessonListActivity. Each method taking a View has a twin
 * taking an Activity that stores the same constant but launches from the given activity.
 */
package com.zenrivan.learnquran;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.belnorio.android.ui.Helper;
import com.belnorio.android.util.SupportingCode;
import com.zenrivan.connector.UQAConnector;
import com.zenrivan.connector.WebPageURLReciever;
import com.zenrivan.learnquran.domain.User;

import java.util.HashSet;
import java.util.Set;

public class VideoCourses extends AppCompatActivity {
    /**
     * Ids of the views to reveal; a HashSet ignores duplicate adds, and its size decides whether
     * the screen opens a course on its own.
     */
    Set<Integer> target = new HashSet();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courses);
        // Either extra may be null; equalsIgnoreCase on a literal returns false for null, so a
        // missing extra matches nothing and target stays empty.
        String lang = getIntent().getStringExtra("LANG");
        String course = getIntent().getStringExtra("CRS");
        // Matching ignores case, e.g. CRS "rq" with LANG "Eng" adds only rq_english, so that
        // course is opened directly.
        if ("RQ".equalsIgnoreCase(course)) {
            if ("URD".equalsIgnoreCase(lang)) {
                target.add(R.id.rq_urdu);
            } else if ("ENG".equalsIgnoreCase(lang)) {
                target.add(R.id.rq_english);
            }
        } else if ("UQ".equalsIgnoreCase(course)) {
            if ("URD".equalsIgnoreCase(lang)) {
                // UQ adds five ids for either language, so this screen always stays open for the
                // user to pick one.
                target.add(R.id.uq50_urdu_new);
                target.add(R.id.uq80_urdu_new);
                target.add(R.id.uq90_urdu_new);
                target.add(R.id.uq91_urdu_new);
                target.add(R.id.uq92_urdu_new);
            } else if ("ENG".equalsIgnoreCase(lang)) {
                target.add(R.id.uq50_new);
                target.add(R.id.uq80_new);
                target.add(R.id.uq90_new);
                target.add(R.id.uq91_new);
                target.add(R.id.uq92_new);
            }
        } else if ("RQK".equalsIgnoreCase(course)) {
            // RQK has only an English entry; any other language leaves target empty and shows no
            // rows.
            if ("ENG".equalsIgnoreCase(lang)) {
                target.add(R.id.rq);
            }
        } else if ("UQS".equalsIgnoreCase(course)) {
            if ("ENG".equalsIgnoreCase(lang)) {
                target.add(R.id.courseseriese3_new);
            } else if ("URD".equalsIgnoreCase(lang)) {
                target.add(R.id.courseseriese3_new_urdu);
            }
        } else if ("UQTS".equalsIgnoreCase(course)) {
            if ("ENG".equalsIgnoreCase(lang)) {
                target.add(R.id.courseseriese3_tajweed_new);
            } else if ("URD".equalsIgnoreCase(lang)) {
                target.add(R.id.courseseriese3_tajweed_new_urdu);
            }
        }
        // Reveals the parent row of each matched view rather than the view alone.
        for (Integer i : target) {
            makeViewVisible(i);
        }
        // With only one matching course, open it directly and close this screen
        if (target.size() == 1) {
            // callOnClick runs the view's click listener as if tapped, e.g. CRS "UQS" with LANG
            // "URD" clicks courseseriese3_new_urdu, which leads to a switchToCourse call.
            findViewById(target.iterator().next()).callOnClick();
            // Finishing after the click starts the next activity, so going back from it does not
            // return to this list.
            finish();
        }
    }

    /**
     * The view's parent must be a LinearLayout, or the cast throws a ClassCastException.
     */
    private void makeViewVisible(int viewId) {
        ((LinearLayout) findViewById(viewId).getParent()).setVisibility(View.VISIBLE);
    }

    public void intro(View v) {
        // The URL is stored in Helper before the connectivity check, so it is set even when
        // playback is refused.
        Helper.setUrl("GbNDDRO5Yyg");
        if (SupportingCode.isConnectingToInternet(this)) {
            Helper.runMediaPlayer(this, "GbNDDRO5Yyg", "intro");
        } else {
            Helper.toast(this, "No Internet connectivity");
        }
    }

    /**
     * Sets the flag on HomeActivity before the request, so the pay screen tracker is already 1
     * when the subscription URL fetch runs.
     */
    public void signuppay1(View v) {
        HomeActivity.payScreenTracker = 1;
        // The subscription receiver URL is the only argument passed to the request, and this
        // activity is given to WebPageURLReciever as its context.
        new WebPageURLReciever(this).execute(new String[]{UQAConnector.SUBSCRIPTION_URL_RECEIVER});
    }

    public void uqFifty(View v) {
        // Each handler passes its User constant through intValue() to the shared switchToCourse,
        // so adding a course means a new constant, a handler and, if it should show here, an id in
        // onCreate.
        switchToCourse(User.C50.intValue());
    }

    public void uqFiftyUrdu(View v) {
        switchToCourse(User.C50_urdu.intValue());
    }

    public void uqFifty_new(View v) {
        switchToCourse(User.C50_new.intValue());
    }

    public void uqFifty_urdu_new(View v) {
        switchToCourse(User.C50_urdu_new.intValue());
    }

    public void uqSeventyEnglish(View v) {
        switchToCourse(User.C70.intValue());
    }

    public void uqEighty_new(View v) {
        switchToCourse(User.C80_new.intValue());
    }

    public void uqEighty_urdu_new(View v) {
        switchToCourse(User.C80_urdu_new.intValue());
    }

    public void uqNinety_new(View v) {
        switchToCourse(User.C90_new.intValue());
    }

    public void uqNinety_urdu_new(View v) {
        switchToCourse(User.C90_urdu_new.intValue());
    }

    public void uqNinetyOne_new(View v) {
        switchToCourse(User.C91_new.intValue());
    }

    public void uqNinetyOne_urdu_new(View v) {
        switchToCourse(User.C91_urdu_new.intValue());
    }

    public void uqNinetyTwo_new(View v) {
        switchToCourse(User.C92_new.intValue());
    }

    public void uqNinetyTwo_urdu_new(View v) {
        switchToCourse(User.C92_urdu_new.intValue());
    }

    public void courseseriese3_new(View v) {
        switchToCourse(User.C3_new.intValue());
    }

    public void courseseriese3_new_urdu(View v) {
        switchToCourse(User.C3_new_urdu.intValue());
    }

    public void courseseriese3_tajweed_new(View v) {
        switchToCourse(User.C3_tajweed_new.intValue());
    }

    public void courseseriese3_tajweed_new_urdu(View v) {
        switchToCourse(User.C3_tajweed_new_urdu.intValue());
    }

    public void uqSeventyUrdu(View v) {
        switchToCourse(User.C70_urdu.intValue());
    }

    public void rq_english(View v) {
        switchToCourse(User.CRQ.intValue());
    }

    public void rq_urdu(View v) {
        switchToCourse(User.CRQ_urdu.intValue());
    }

    public void readQuranKids(View v) {
        switchToCourse(User.CRQ_Kids.intValue());
    }

    public void uqFifty(Activity activity) {
        // Same mapping as the View handler of the same name, but the switch starts from the given
        // activity instead of this one.
        switchToCourse(User.C50.intValue(), activity);
    }

    public void uqFiftyUrdu(Activity activity) {
        switchToCourse(User.C50_urdu.intValue(), activity);
    }

    public void uqFifty_new(Activity activity) {
        switchToCourse(User.C50_new.intValue(), activity);
    }

    public void uqFifty_urdu_new(Activity activity) {
        switchToCourse(User.C50_urdu_new.intValue(), activity);
    }

    public void uqSeventyEnglish(Activity activity) {
        switchToCourse(User.C70.intValue(), activity);
    }

    public void uqSeventyUrdu(Activity activity) {
        switchToCourse(User.C70_urdu.intValue(), activity);
    }

    public void rq_english(Activity activity) {
        switchToCourse(User.CRQ.intValue(), activity);
    }

    public void rq_urdu(Activity activity) {
        switchToCourse(User.CRQ_urdu.intValue(), activity);
    }

    public void readQuranKids(Activity activity) {
        switchToCourse(User.CRQ_Kids.intValue(), activity);
    }

    public void uqEighty_new(Activity activity) {
        switchToCourse(User.C80_new.intValue(), activity);
    }

    public void uqEighty_urdu_new(Activity activity) {
        switchToCourse(User.C80_urdu_new.intValue(), activity);
    }

    public void uqNinety_new(Activity activity) {
        switchToCourse(User.C90_new.intValue(), activity);
    }

    public void uqNinety_urdu_new(Activity activity) {
        switchToCourse(User.C90_urdu_new.intValue(), activity);
    }

    public void uqNinetyOne_new(Activity activity) {
        switchToCourse(User.C91_new.intValue(), activity);
    }

    public void uqNinetyOne_urdu_new(Activity activity) {
        switchToCourse(User.C91_urdu_new.intValue(), activity);
    }

    public void uqNinetyTwo_new(Activity activity) {
        switchToCourse(User.C92_new.intValue(), activity);
    }

    public void uqNinetyTwo_urdu_new(Activity activity) {
        switchToCourse(User.C92_urdu_new.intValue(), activity);
    }

    public void courseseriese3_new(Activity activity) {
        switchToCourse(User.C3_new.intValue(), activity);
    }

    public void courseseriese3_new_urdu(Activity activity) {
        switchToCourse(User.C3_new_urdu.intValue(), activity);
    }

    public void courseseriese3_tajweed_new(Activity activity) {
        switchToCourse(User.C3_tajweed_new.intValue(), activity);
    }

    public void courseseriese3_tajweed_new_urdu(Activity activity) {
        switchToCourse(User.C3_tajweed_new_urdu.intValue(), activity);
    }

    private void switchToCourse(int courseId, Activity activity) {
        // The course is stored on the shared static user before the switch, so it is already set
        // when LessonListActivity is launched.
        LearnQuran.user.setCurrentCourse(courseId);
        // The target is always LessonListActivity; the false and null arguments go to
        // Helper.switchActivity as they are.
        Helper.switchActivity(activity, LessonListActivity.class, false, null);
    }

    private void switchToCourse(int courseId) {
        LearnQuran.user.setCurrentCourse(courseId);
        Helper.switchActivity(this, LessonListActivity.class, false, null);
    }

    public void onBackPressed() {
        super.onBackPressed();
        // finish() after the default back handling makes sure this activity is closed.
        finish();
    }
}
