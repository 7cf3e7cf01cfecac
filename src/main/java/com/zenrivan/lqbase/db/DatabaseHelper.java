/*
 * Opens the app's SQLite database through ORMLite and hands out a DAO for each of six entities:
 * User, Course, Lesson, Question, Word and UQAResponse. The checked getters go through getDao,
 * which turns on auto-commit after a fresh lookup, and the runtime getters go through
 * getRuntimeDao, whose DAOs throw unchecked exceptions. The base helper calls onCreate when the
 * database file is new and onUpgrade when DATABASE_VERSION is raised; onUpgrade drops the same six
 * tables and then reuses onCreate.
 */
package com.zenrivan.lqbase.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zenrivan.lqbase.domain.Course;
import com.zenrivan.lqbase.domain.Lesson;
import com.zenrivan.lqbase.domain.Question;
import com.zenrivan.lqbase.domain.UQAResponse;
import com.zenrivan.lqbase.domain.User;
import com.zenrivan.lqbase.domain.Word;

import java.sql.SQLException;

/*
 * Database Operation Class. This class serves as the API between database and application.
 */

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * File name handed to the base helper, which opens or creates the database under this name.
	 */
	public static final String DATABASE_NAME = "LQBase.db";
	
    /*
     * Update the database version, when there is schema change.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * One checked-exception DAO slot per entity; all start null and close() sets them back to
     * null.
     */
    private Dao<User, Integer> userDao = null;
    private Dao<Course, Integer> courseDao = null;
    private Dao<Lesson, Integer> lessonDao = null;
    private Dao<Question, Integer> questionDao = null;
    private Dao<Word, Integer> wordDao = null;
    private Dao<UQAResponse, Integer> uqaResponseDao = null;
    /**
     * Runtime-exception DAO slots, one per entity; close() leaves these untouched.
     */
    private RuntimeExceptionDao<User, Integer> userRuntimeDao = null;
    private RuntimeExceptionDao<Course, Integer> courseRuntimeDao = null;
    private RuntimeExceptionDao<Question, Integer> questionRateRuntimeDao = null;
    private RuntimeExceptionDao<Word, Integer> wordRuntimeDao = null;
    private RuntimeExceptionDao<Lesson, Integer> lessonRuntimeDao = null;
    private RuntimeExceptionDao<UQAResponse, Integer> uqaResponseRuntimeDao = null;

    /**
     * A null cursor factory makes the platform use its default cursor; the version constant
     * decides whether onCreate or onUpgrade runs when the database opens.
     */
    public DatabaseHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    @Override
    public void close() {
        // The base class releases the connection first; the six checked DAO fields are cleared
        // afterwards.
        super.close();

        userDao = null;
        courseDao = null;
        lessonDao = null;
        questionDao = null;
        wordDao = null;
        uqaResponseDao = null;
    }
    
    /**
     * Returns the given DAO, or looks up a new one with auto-commit enabled when it is null.
     *
     * @param daoObjectType
     *            can be any of the following User.class, Course.class,
     *            Lesson.class, Question.class, Word.class, and UQAResponse.class.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	public Dao getDao(Dao daoObject, Class daoObjectType) throws SQLException {
		// Only a null argument triggers a lookup; a non-null DAO is returned as given, with its
		// auto-commit setting untouched.
		if (daoObject == null) {
			daoObject = getDao(daoObjectType);
			daoObject.setAutoCommit(true);
		}

		return daoObject;
	}

    public Dao<User, Integer> getUserDao() throws SQLException {

    	// Example: with userDao null, this calls getDao(null, User.class), which looks up the User
    	// DAO, turns on auto-commit and returns it; the other five checked getters follow the same
    	// path.
    	return getDao(userDao, User.class);
    }
    
    public Dao<Course, Integer> getCourseDao() throws SQLException {
    	return getDao(courseDao, Course.class);
    }
    
    public Dao<Lesson, Integer> getLessonDao() throws SQLException {
    	return getDao(lessonDao, Lesson.class);
    }

    public Dao<Question, Integer> getQuestionDao() throws SQLException {    	
    	return getDao(questionDao, Question.class);
    }

    public Dao<Word, Integer> getWordDao() throws SQLException {
    	return getDao(wordDao, Word.class);    	
    }
    
    public Dao<UQAResponse, Integer> getUqaResponseDao() throws SQLException {    	
    	return getDao(uqaResponseDao, UQAResponse.class);
    }
    
    /**
     * Same null check as getDao, but it uses the base helper's runtime-exception lookup and leaves
     * auto-commit alone; the DAO it returns wraps database errors in unchecked exceptions.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	public RuntimeExceptionDao getRuntimeDao(
			RuntimeExceptionDao daoObject, @SuppressWarnings("rawtypes") Class daoObjectType)
			throws SQLException {
		if (daoObject == null) {
			daoObject = getRuntimeExceptionDao(daoObjectType);
		}

		return daoObject;
	}
    
    public RuntimeExceptionDao<User, Integer> getUserRuntimeDao() throws SQLException {
    	return getRuntimeDao(userRuntimeDao, User.class);
        
    }

    public RuntimeExceptionDao<Course, Integer> getCourseRuntimeDao() throws SQLException {
        return getRuntimeDao(courseRuntimeDao, Course.class);
    }
    
    public RuntimeExceptionDao<Question, Integer> getQuestionRateRuntimeDao() throws SQLException {
        return getRuntimeDao(questionRateRuntimeDao, Question.class);
    }
    
    public RuntimeExceptionDao<Word, Integer> getWordRuntimeDao() throws SQLException {
    	return getRuntimeDao(wordRuntimeDao, Word.class);
    }
    
    public RuntimeExceptionDao<Lesson, Integer> getLessonRuntimeDao() throws SQLException {
    	return getRuntimeDao(lessonRuntimeDao, Lesson.class);
    }
    
    public RuntimeExceptionDao<UQAResponse, Integer> getUqaResponseRuntimeDao() throws SQLException {
    	return getRuntimeDao(uqaResponseRuntimeDao ,UQAResponse.class);
    }
    
	/**
	 * Creates one table per entity in a fixed order; a SQLException is logged and rethrown
	 * unchecked because this override cannot declare it, so it reaches whatever opened the
	 * database.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
        	Log.i(DatabaseHelper.class.getName(), "onCreate");
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, Course.class);
            TableUtils.createTable(connectionSource, Lesson.class);
            TableUtils.createTable(connectionSource, Question.class);
            TableUtils.createTable(connectionSource, Word.class);
            TableUtils.createTable(connectionSource, UQAResponse.class);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
		
        Log.i(DatabaseHelper.class.getName(), "created new entries in onCreate");
	}

	/**
	 * Ignores oldVersion and newVersion: any upgrade drops all six tables, passing true so that a
	 * missing table raises no error, then rebuilds them through onCreate, so every stored row is
	 * lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
        try {
        	Log.i(DatabaseHelper.class.getName(), "onUpgrade");
            TableUtils.dropTable(connectionSource, User.class, true);
            TableUtils.dropTable(connectionSource, Course.class, true);
            TableUtils.dropTable(connectionSource, Lesson.class, true);
            TableUtils.dropTable(connectionSource, Question.class, true);
            TableUtils.dropTable(connectionSource, Word.class, true);
            TableUtils.dropTable(connectionSource, UQAResponse.class, true);
            // after we drop the old databases, we create the new ones
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            // Only drop failures land here; an error in the nested onCreate is already unchecked
            // and passes straight through this catch.
            Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }		
	}
}
