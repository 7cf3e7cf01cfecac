/*
 * Adapter that stores a Question but adds no items, so it starts with zero rows, and its getView
 * uses the default ArrayAdapter row view unchanged.
 */
package com.zenrivan.learnquran.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zenrivan.learnquran.domain.Question;

public class QuizAdapter extends ArrayAdapter<String> {

	public static final int POSITION = 1;
	public static final int CONTENT = 2;
	public static final int CORRECT = 3;
	
	
	private Question question;

	public QuizAdapter(Context context, int resource, 
			Question question) {
		super(context, resource);
		this.question = question;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
		
		
	}
	
}
