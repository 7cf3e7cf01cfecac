/*
 * Binds the generic repository to Word rows through the DAO it is given.
 */
package com.zenrivan.lqbase.repo;

import com.j256.ormlite.dao.Dao;
import com.zenrivan.lqbase.domain.Word;

public class WordRepo extends Repository<Word>{

	public WordRepo(Dao<Word, Integer> dao) {
		super(dao);
	}
}
