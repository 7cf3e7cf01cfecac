/*
 * Binds the generic repository to Course rows through the DAO it is given.
 */
package com.zenrivan.lqbase.repo;

import com.j256.ormlite.dao.Dao;
import com.zenrivan.lqbase.domain.Course;

public class CourseRepo extends Repository<Course>{
	
	public CourseRepo(Dao<Course, Integer> dao) {
		super(dao);
	}
}
