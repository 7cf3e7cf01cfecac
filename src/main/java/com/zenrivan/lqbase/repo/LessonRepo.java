/*
 * Binds the generic repository to Lesson rows through the DAO it is given.
 */
package com.zenrivan.lqbase.repo;

import com.j256.ormlite.dao.Dao;
import com.zenrivan.lqbase.domain.Lesson;

public class LessonRepo extends Repository<Lesson>{

	public LessonRepo(Dao<Lesson, Integer> dao) {
		super(dao);
	}
}
