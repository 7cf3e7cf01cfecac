package com.zenrivan.learnquran.domain;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * One video link of a lesson, written in XML as &lt;video type="2"&gt;link&lt;/video&gt;. The
 * lesson back-reference is not in the XML.
 */
@Root(name = "video", strict = false)
public class Video implements Serializable {

	private static final long serialVersionUID = 6529185503467210273L;

	@Attribute(required = false)
	private Integer id;

	/**
	 * Boxed so a missing type attribute stays null; the constructor always sets it.
	 */
	@Attribute(required = false)
	private Integer type;

	@Text
	private String link;

	/**
	 * Not in the XML, but serialized with the video.
	 */
	private Lesson lesson;

	/**
	 * The no-argument constructor is used when the video is read from XML.
	 */
	public Video() {
	}

	public Video(int id, Lesson lesson, String link, int type) {
		this.id = id;
		this.lesson = lesson;
		this.link = link;
		this.type = type;
	}

	public String getLink() {
		return link;
	}
}
