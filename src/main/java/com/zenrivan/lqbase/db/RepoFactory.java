/*
 * Keeps one shared factory that builds each entity repository on first request and returns the
 * same one afterwards. Each repo getter asks the DatabaseManager for a helper using the stored
 * Context and wraps the matching DAO from DatabaseHelper in its repository.
 */
package com.zenrivan.lqbase.db;

import android.content.Context;

import com.zenrivan.lqbase.repo.CourseRepo;
import com.zenrivan.lqbase.repo.LessonRepo;
import com.zenrivan.lqbase.repo.QuestionRepo;
import com.zenrivan.lqbase.repo.UQAResponseRepo;
import com.zenrivan.lqbase.repo.UserRepo;
import com.zenrivan.lqbase.repo.WordRepo;

import java.sql.SQLException;

/*
 * This class is used for the creation of individual repos in the Repository Pattern
 */

public class RepoFactory {

	private static RepoFactory Instance;
	private static Context context;
	private UserRepo userRepo;
	private CourseRepo courseRepo;
	private LessonRepo lessonRepo;
	private QuestionRepo questionRepo;
	private WordRepo wordRepo;
	private UQAResponseRepo uqaResponseRepo;
	private DatabaseManager manager;
	
	private RepoFactory() {
		manager = new DatabaseManager();
	}
	
	/**
	 * Every call overwrites the static Context, even when the instance already exists;
	 * repositories built earlier keep the DAOs they were given.
	 */
	public static RepoFactory getInstance(Context _context) {
		context = _context;
		if (Instance == null) {
			Instance = new RepoFactory();
		}
		return Instance;
	}
	
	public UserRepo getUserRepo() throws SQLException {
		// If the DAO lookup throws, the field stays null and the next call tries again; the other
		// five getters work the same way.
		if(userRepo == null) {
			userRepo = new UserRepo(manager.getHelper(context).getUserDao());
		}
		return userRepo;
	}
	
	public CourseRepo getCourseRepo() throws SQLException {
		if(courseRepo == null) {
			courseRepo = new CourseRepo(manager.getHelper(context).getCourseDao());
		}
		return courseRepo;
	}
	
	public LessonRepo getLessonRepo() throws SQLException {
		if(lessonRepo == null) {
			lessonRepo = new LessonRepo(manager.getHelper(context).getLessonDao());
		}
		return lessonRepo;
	}
	
	public QuestionRepo getQuestionRepo() throws SQLException {
		if(questionRepo == null) {
			questionRepo = new QuestionRepo(manager.getHelper(context).getQuestionDao());
		}
		return questionRepo;
	}
	
	public WordRepo getWordRepo() throws SQLException {
		if(wordRepo == null) {
			wordRepo = new WordRepo(manager.getHelper(context).getWordDao());
		}
		return wordRepo;
	}
	
	public UQAResponseRepo getUqaResponseRepo() throws SQLException {
		if(uqaResponseRepo == null) {
			uqaResponseRepo = new UQAResponseRepo(manager.getHelper(context).getUqaResponseDao());
		}
		return uqaResponseRepo;
	}
}
