/*
 * Fills each row of a word list from one Word and reuses the view the list hands back. The reshape
 * preference is read from PrefrenceHelper on every bind, so a change to the setting shows on rows
 * as they are next drawn.
 */
package com.zenrivan.learnquran.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnorio.pref.PrefrenceHelper;
import com.zenrivan.learnquran.CONSTANT;
import com.zenrivan.learnquran.R;
import com.zenrivan.learnquran.domain.Word;

import java.util.List;

import org.amr.arabic.ArabicUtilities;

/**
 * Rows of a lesson's word list: the Arabic word (reshaped when the reshaper setting is forced),
 * its meaning and how often it occurs.
 */
public class VocabularyAdapter extends ArrayAdapter<Word> {

	private int resource;

	public VocabularyAdapter(Context context, int resource, List<Word> words) {
		super(context, resource, words);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		Word word = getItem(position);
		// Reshaping works on this local variable, so the text stored in the Word is left
		// unchanged.
		String original = word.getOriginalString();
		// Only RESHAPE_FORCE reshapes here; any other value shows the stored string exactly as it
		// is.
		if (PrefrenceHelper.getINSTANCE(getContext()).getReshape() == CONSTANT.RESHAPE_FORCE) {
			original = ArabicUtilities.reshape(original);
		}
		((TextView) view.findViewById(R.id.original)).setText(original);
		((TextView) view.findViewById(R.id.meaning)).setText(word.getMeaningString());
		((TextView) view.findViewById(R.id.occurrence)).setText(String.valueOf(word.getOccurence()));
		return view;
	}
}
