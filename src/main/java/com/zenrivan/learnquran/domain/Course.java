package com.zenrivan.learnquran.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A course as read from the assets c1.xml..c3.xml (only the lessons and the id are in the XML; the
 * title and share message are set from CONSTANT after loading). Also written with Java
 * serialization, so everything it holds is Serializable.
 */
@Root(name = "course", strict = false)
public class Course implements Serializable {

	/**
	 * Fixed so stored copies stay readable after the class changes. If it changes, files written
	 * earlier fail to read.
	 */
	private static final long serialVersionUID = 4131409211250683417L;

	/**
	 * Boxed so a missing id attribute stays null.
	 */
	@Attribute(name = "id", required = false)
	private Integer courseId;

	@ElementList(entry = "lesson", inline = true, required = false)
	private List<Lesson> lessons = new ArrayList<Lesson>();

	/**
	 * These fields are not mapped to XML. They are filled in after loading and survive only
	 * through Java serialization.
	 */
	private String title;
	private String shareMsg;
	private Boolean purchase;

	public List<Lesson> getLessons() {
		return lessons;
	}

	public void setLessons(List<Lesson> lessons) {
		this.lessons = lessons;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareMsg(String shareMsg) {
		this.shareMsg = shareMsg;
	}

	public void setCourseId(Integer courseId) {
		this.courseId = courseId;
	}

	public void setPurchase(Boolean purchase) {
		this.purchase = purchase;
	}
}
