/*
 * Lets the user pick Urdu or English for the course code received in "CRS". It then opens
 * VideoCourses, forwarding that code and putting the chosen language in "LANG".
 */
package com.zenrivan.learnquran;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class CourseLanguage extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_course);

        // The comparison calls equalsIgnoreCase on the literal, so a missing "CRS" extra gives
        // null, is simply unequal, and leaves the Urdu view shown.
        if  ("RQK".equalsIgnoreCase(getIntent().getStringExtra("CRS")) ) {
            makeViewGone(R.id.langurdu);
        }
    }
    private void makeViewGone(int id){
        View v = findViewById(id);
        v.setVisibility(View.GONE);
    }
    public void urdu(View view) {
        Intent intent = new Intent(this, VideoCourses.class);
        intent.putExtra("LANG", "URD");
        // Re-reads the incoming intent, so the course code chosen two screens back reaches
        // VideoCourses unchanged.
        intent.putExtra("CRS", getIntent().getStringExtra("CRS"));
        startActivity(intent);
    }

    public void english(View view) {
        Intent intent = new Intent(this, VideoCourses.class);
        intent.putExtra("LANG", "ENG");
        intent.putExtra("CRS", getIntent().getStringExtra("CRS"));
        startActivity(intent);
    }
}
