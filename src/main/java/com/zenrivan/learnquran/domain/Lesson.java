/*
 * Holds a lesson's number, progress and lock state together with its videos, words and questions.
 * The Simple XML annotations mark what comes from the course XML, while the unannotated course and
 * vidLink fields are filled in by other code. Fields the XML leaves out keep their initializers,
 * so a lesson is locked and its lists are empty unless the XML says otherwise.
 */
package com.zenrivan.learnquran.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * One lesson of a course. Videos hold three links per video, in the order NewLocalStorage reads
 * them: 0 original, 1 local (names the offline copy), 2 stream; then the same for video 2 (3, 4, 5).
 * The course back-reference is not in the XML; the loader sets it.
 */
@Root(name = "lesson", strict = false)
public class Lesson implements Serializable {

	private static final long serialVersionUID = -2978003714861932520L;

	@Attribute(required = false)
	private Integer id;

	/**
	 * lessonNo is the only required element, so a lesson that lacks it fails to parse.
	 */
	@Element
	private int lessonNo;

	@Element(required = false)
	private int lessonProgress;

	/**
	 * Starts out locked; LessonAdapter shows the lock icon from this flag, and
	 * VocabularyPagerActivity pages only two lessons when the third is locked.
	 */
	@Element(required = false)
	private boolean locked = true;

	@ElementList(entry = "video", inline = true, required = false)
	private List<Video> videos = new ArrayList<Video>();

	@ElementList(entry = "word", inline = true, required = false)
	private List<Word> words = new ArrayList<Word>();

	@ElementList(entry = "question", inline = true, required = false)
	private List<Question> questions = new ArrayList<Question>();

	/**
	 * Because Course is Serializable, writing a lesson with Java serialization also writes its
	 * whole course through this reference.
	 */
	private Course course;
	private String vidLink1, vidLink2;

	public void setId(Integer id) {
		this.id = id;
	}

	public int getLessonNo() {
		return lessonNo;
	}

	public void setLessonNo(int lessonNo) {
		this.lessonNo = lessonNo;
	}

	public int getLessonProgress() {
		return lessonProgress;
	}

	public void setLessonProgress(int lessonProgress) {
		this.lessonProgress = lessonProgress;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public List<Video> getVideos() {
		return videos;
	}

	public List<Word> getWords() {
		return words;
	}

	public List<Question> getQuestions() {
		return questions;
	}

	public Course getCourse() {
		return course;
	}

	public void setCourse(Course course) {
		this.course = course;
	}

	public void setVidLink1(String vidLink1) {
		this.vidLink1 = vidLink1;
	}

	public void setVidLink2(String vidLink2) {
		this.vidLink2 = vidLink2;
	}

	@Override
	public String toString() {
		return "Lesson [lessonNo=" + lessonNo + ", locked=" + locked + "]";
	}
}
