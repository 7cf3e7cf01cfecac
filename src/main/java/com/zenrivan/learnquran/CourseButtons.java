/*
 * Shows a screen of course buttons. Each handler opens CourseLanguage and passes a course code in
 * the "CRS" extra. Each handler is public, returns void and takes one View, which is the shape an
 * onClick attribute in a layout needs. Nothing in this class calls them.
 */
package com.zenrivan.learnquran;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class CourseButtons  extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_buttons);
    }

    /**
     * Passes "RQK", the only code for which CourseLanguage hides its Urdu option.
     */
    public void rqKids(View view) {
        Intent intent = new Intent(this, CourseLanguage.class);
        intent.putExtra("CRS", "RQK");
        startActivity(intent);
    }
    public void rqAdult (View view) {
        Intent intent = new Intent(this, CourseLanguage.class);
        intent.putExtra("CRS", "RQ");
        startActivity(intent);
    }


    public void uqAdults(View view) {
        Intent intent = new Intent(this, CourseLanguage.class);
        intent.putExtra("CRS", "UQ");
        startActivity(intent);
    }
    public void uqSeriese(View view) {
        Intent intent = new Intent(this, CourseLanguage.class);
        intent.putExtra("CRS", "UQS");
        startActivity(intent);
    }
    public void uqTajweed(View view) {
        Intent intent = new Intent(this, CourseLanguage.class);
        intent.putExtra("CRS", "UQTS");
        startActivity(intent);
    }
}
