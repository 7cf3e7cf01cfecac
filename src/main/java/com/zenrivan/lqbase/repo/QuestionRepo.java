/*
 * Binds the generic repository to Question rows through the DAO it is given.
 */
package com.zenrivan.lqbase.repo;

import com.j256.ormlite.dao.Dao;
import com.zenrivan.lqbase.domain.Question;

public class QuestionRepo extends Repository<Question>{

	public QuestionRepo(Dao<Question, Integer> dao) {
		super(dao);
	}
}
