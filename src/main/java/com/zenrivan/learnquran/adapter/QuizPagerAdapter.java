/*
 * Supplies one quiz page per Question to a ViewPager. instantiateItem inflates a page for the
 * question at that position, adds it to the pager and returns the page view itself as the key
 * object. That is why isViewFromObject compares by identity and destroyItem removes the key object
 * as a View. The page count follows the question list, and no adapter state is saved or restored.
 */
package com.zenrivan.learnquran.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenrivan.learnquran.R;
import com.zenrivan.learnquran.domain.Lesson;
import com.zenrivan.learnquran.domain.Question;

import java.util.List;

public class QuizPagerAdapter extends PagerAdapter{

	 /**
	  * Held by reference, so getCount reflects later changes made to the caller's list.
	  */
	 List<Question> questions;
	 Lesson targetLesson;
	 
	 public QuizPagerAdapter(List<Question> questions){
		 this.questions=questions;
		
	    }

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View)object);
		
	}

	

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		 return this.questions.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		LayoutInflater inflater = (LayoutInflater) container
				.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Each question needs at least four answers; get(0) to get(3) below throw
		// IndexOutOfBoundsException for a shorter list.
		Question question=questions.get(position);
			
		
		//inflate the layout file for quiz item
		RelativeLayout viewLayout = (RelativeLayout) inflater.inflate(
				R.layout.new_quiz, null);
		TextView quizHeader=(TextView)viewLayout.findViewById(R.id.quizHeader);
		// Numbering is one-based: position 2 shows "Quiz 3" and a question line starting "3 : ".
		quizHeader.setText("Quiz "+(position+1));
		
		TextView displayQuestion=(TextView)viewLayout.findViewById(R.id.textView1);
		int qNo = position+1;
		displayQuestion.setText(qNo+" : "+question.getQuestionString()+" ?");
		// Tagging the view with its Question lets code holding only the view get back the question
		// object.
		displayQuestion.setTag(question);
		
		TextView displayAnswer1=(TextView)viewLayout.findViewById(R.id.textView2);
		displayAnswer1.setText("a - "+question.getAnswers().get(0));	
		
		
		TextView displayAnswer2=(TextView)viewLayout.findViewById(R.id.textView3);
		displayAnswer2.setText("b - "+question.getAnswers().get(1));	
		
		TextView displayAnswer3=(TextView)viewLayout.findViewById(R.id.textView4);
		displayAnswer3.setText("c - "+question.getAnswers().get(2));	
		
		TextView displayAnswer4=(TextView)viewLayout.findViewById(R.id.textView5);
		displayAnswer4.setText("d - "+question.getAnswers().get(3));	
		
		
		
		
		
		
		

		((ViewPager) container).addView(viewLayout, 0);
		return viewLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		 return view == ((View) object);
	}

	
	@Override
	public void restoreState(Parcelable p, ClassLoader c) {
	}

	

	@Override
	public Parcelable saveState() {
		// Null means the pager keeps no adapter state, which matches the empty restoreState.
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}

	

}
