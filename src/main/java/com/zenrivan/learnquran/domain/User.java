/*
 * Holds a learner's account details and study progress: identity fields, the list of courses, the
 * current course and lesson, and account fields copied from a parsed server reply.
 * setCurrentCourse(int) picks a course out of the courses list and also saves that index through
 * the preference helper, so the list must be set before it is called. getCurrentLessonIndex works
 * out where the current lesson sits inside the current course, so both must be set first. The
 * Integer constants are codes numbered 0 through 20 with no gaps.
 */
package com.zenrivan.learnquran.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import com.belnorio.pref.PrefrenceHelper;
import com.zenrivan.learnquran.LearnQuran;

public class User implements Serializable {

	private static final long serialVersionUID = 8620027906850132893L;

	/**
	 * Codes run 0 to 20 in the order declared; no method in this class reads them.
	 */
	public static final Integer C50 = 0;
	public static final Integer C70 = 1;
	public static final Integer CRQ = 2;

	public static final Integer C50_new = 3;
	public static final Integer CRQ_Kids = 4;

	public static final Integer C50_urdu = 5;
	public static final Integer C70_urdu = 6;
	public static final Integer CRQ_urdu = 7;
    public static final Integer C50_urdu_new = 8;
    public static final Integer C80_new = 9;
    public static final Integer C80_urdu_new = 10;

    public static final Integer C90_new = 11;
    public static final Integer C90_urdu_new = 12;

    public static final Integer C91_new = 13;
    public static final Integer C91_urdu_new = 14;

    public static final Integer C92_new = 15;
    public static final Integer C92_urdu_new = 16;

    public static final Integer C3_new = 17;
    public static final Integer C3_new_urdu = 18;

    public static final Integer C3_tajweed_new = 19;
    public static final Integer C3_tajweed_new_urdu = 20;

	private String name;
	private String email;
	private String password;

	private Date joiningDate;
	private List<Course> courses;
	private Course currentCourse;
	private Lesson currentLesson;
	private Long deviceId;
	private String username;

	/**
	 * Set from the server reply, where it is true only when account_state reads "active" in any
	 * letter case.
	 */
	private boolean accountState;

	private String subscriptionStart;

	private UQAResponse response;
	private String accountstatus;

	/**
	 * Stay null until a setter runs; the no-argument constructor leaves every field at its
	 * default.
	 */
	private Integer memberId, membershipLevel;

	public User() {
	}

	/**
	 * The subscriptionType argument is stored as subscriptionStart; currentCourse, currentLesson,
	 * username and the member fields stay unset.
	 */
	public User(String name, String email, String password, Date joiningDate,
			String subscriptionType, List<Course> courses, Long deviceId) {
		this.name = name;
		this.email = email;
		this.password = password;
		this.joiningDate = joiningDate;
		this.courses = courses;
		this.deviceId = deviceId;
		this.subscriptionStart = subscriptionType;
	}

	public String getAccountstatus() {
		return accountstatus;
	}

	public void setAccountstatus(String accountstatus) {
		this.accountstatus = accountstatus;
	}

	public String getSubscriptionStart() {
		return subscriptionStart;
	}

	public void setSubscriptionStart(String subscriptionStart) {
		this.subscriptionStart = subscriptionStart;
	}

	public List<Course> getCourses() {
		return courses;
	}

	public void setCourses(List<Course> courses) {
		this.courses = courses;
	}

	public Course getCurrentCourse() {
		return currentCourse;
	}

	/**
	 * courses must be non-null and index must be in 0..size-1, otherwise get throws before the
	 * preference write happens; on success the field and the saved index hold the same position.
	 */
	public void setCurrentCourse(int index) {
		this.currentCourse = courses.get(index);
		PrefrenceHelper.getINSTANCE(LearnQuran.appContext).setCurrentCourseIndex(index);
	}

	public Lesson getCurrentLesson() {
		return currentLesson;
	}

	public void setCurrentLesson(Lesson currentLesson) {
		this.currentLesson = currentLesson;
	}

	/**
	 * indexOf matches with Lesson.equals and gives -1 when currentLesson is null or not in this
	 * course's lessons; throws NullPointerException when currentCourse is null.
	 */
	public Integer getCurrentLessonIndex() {
		return currentCourse.getLessons().indexOf(currentLesson);
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Date getJoiningDate() {
		return joiningDate;
	}

	public void setJoiningDate(Date joiningDate) {
		this.joiningDate = joiningDate;
	}

	public Integer getMemberId() {
		return memberId;
	}

	public void setMemberId(Integer memberId) {
		this.memberId = memberId;
	}

	public Integer getMembershipLevel() {
		return membershipLevel;
	}

	public void setMembershipLevel(Integer membershipLevel) {
		this.membershipLevel = membershipLevel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public boolean isAccountState() {
		return accountState;
	}

	public void setAccountState(boolean accountState) {
		this.accountState = accountState;
	}

	/**
	 * Unlike the int overload, this writes nothing to preferences and does not check that the
	 * course is in courses, so the saved index can stop matching this field.
	 */
	public void setCurrentCourse(Course currentCourse) {
		this.currentCourse = currentCourse;
	}

	/**
	 * Keeps the whole parsed reply alongside the fields copied out of it; this class has no getter
	 * for it.
	 */
	public void setUQAResponse(UQAResponse response) {
		this.response = response;
	}
}
