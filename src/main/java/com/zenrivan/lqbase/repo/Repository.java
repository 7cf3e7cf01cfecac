package com.zenrivan.lqbase.repo;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/*
 * A generic repository pattern for creating a repository of data of any type.
 * 
 * 	public int create(T obj);
 * 	public int delete(T obj);
 * 	public int update(T obj);
 * 
 * 	public T get(int id);
 * 	public List<T> getAll();
 * 
 */
public abstract class Repository<T>{
	private Dao<T, Integer> dao;
	
	public Repository(Dao<T, Integer> dao) {
		this.dao = dao;		
	}
	
	/**
	 * Returns the row count reported by the DAO, or -1 when a SQLException occurs; the error is
	 * printed, not thrown.
	 */
	public int create(T obj) {
		int result = -1;
		try {
			result = dao.create(obj);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Same convention as create: -1 marks a failed delete, 0 means no row matched.
	 */
	public int delete(T obj) {
		int result = -1;
		try {
			result = dao.delete(obj);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Same convention as create: -1 marks a failed update, 0 means no row matched.
	 */
	public int update(T obj) {
		int result = -1;
		try {
			result = dao.update(obj);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns null both when no row has this id and when the query fails, so callers cannot tell
	 * the two apart.
	 */
	public T get(int id) {
		T obj = null;
		try {
			obj = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * Returns null on a query failure, and an empty list when the table has no rows.
	 */
	public List<T> getAll() {
		List<T> resultList = null;
		try {
			resultList = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return resultList;
	}
}
