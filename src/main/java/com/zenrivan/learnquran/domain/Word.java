/*
 * Holds one word entry: its original text, its meaning, an occurrence count and the lesson it
 * belongs to. equals and hashCode both use only the three value fields and leave out lesson. Two
 * words with the same text, meaning and count are therefore equal even when they come from
 * different lessons. A null field equals only a null field.
 */
package com.zenrivan.learnquran.domain;

import java.io.Serializable;

public class Word implements Serializable{

	private static final long serialVersionUID = -5811870802519568371L;
	String originalString;
	String meaningString;
	Integer occurence;
	Lesson lesson;
	
	@Override
	public boolean equals(Object obj) {
		if(this==obj)
			return true;
		
		if(obj==null)
			return false;
		
		// getClass rather than instanceof, so an instance of a subclass never equals a plain Word.
		if(getClass() != obj.getClass())
			return false;
		
		Word w2 = (Word)obj;
		
		if(this.meaningString == null){
			if(w2.meaningString!=null)
				return false;
		}else if(!this.meaningString.equals(w2.meaningString))
			return false;
		
		if(this.occurence == null){
			if(w2.occurence!=null)
				return false;
		}else if(!this.occurence.equals(w2.occurence))
			return false;
		
		if(this.originalString == null){
			if(w2.originalString!=null)
				return false;
		}else if(!this.originalString.equals(w2.originalString))
			return false;
		
		return true;
	}
	public Lesson getLesson() {
		return lesson;
	}
	public void setLesson(Lesson lesson) {
		this.lesson = lesson;
	}
	public String getMeaningString() {
		return meaningString;
	}
	public void setMeaningString(String meaningString) {
		this.meaningString = meaningString;
	}
	public Integer getOccurence() {
		return occurence;
	}
	public void setOccurence(Integer occurence) {
		this.occurence = occurence;
	}
	public String getOriginalString() {
		return originalString;
	}
	public void setOriginalString(String string) {
		this.originalString = string;
	}
	
	@Override
	public int hashCode() {
		// Mixes the same three fields equals compares, so equal words hash alike; with all three
		// null the result is 31, then 961, then 29791.
		int hashcode = 31;
		hashcode = hashcode + ((meaningString==null)? 0 : meaningString.hashCode());
		hashcode = hashcode * 31 + ((occurence==null)? 0 : occurence.hashCode());
		hashcode = hashcode * 31 + ((originalString==null)? 0 : originalString.hashCode());
		return hashcode;
	}
}
