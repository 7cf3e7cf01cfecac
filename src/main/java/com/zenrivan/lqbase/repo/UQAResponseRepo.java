/*
 * Binds the generic repository to UQAResponse rows through the DAO it is given.
 */
package com.zenrivan.lqbase.repo;

import com.j256.ormlite.dao.Dao;
import com.zenrivan.lqbase.domain.UQAResponse;

public class UQAResponseRepo extends Repository<UQAResponse>{
	

	public UQAResponseRepo(Dao<UQAResponse, Integer> dao) {
		super(dao);
	}
}
