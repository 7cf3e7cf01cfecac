/*
 * Binds the generic repository to User rows through the DAO it is given.
 */
package com.zenrivan.lqbase.repo;

import com.j256.ormlite.dao.Dao;
import com.zenrivan.lqbase.domain.User;

public class UserRepo extends Repository<User>{

	public UserRepo(Dao<User, Integer> dao) {
		super(dao);
	}
}
