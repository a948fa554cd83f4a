/*
 * Abstract base for a named database: the constructor opens a PersistenceDAO for the given file
 * name, the public methods forward open-state, close and transaction calls to it, and subclasses
 * reach the DAO through getPersistenceDAO.
 */
package com.priledor.syndromes.persistence;

public abstract class PersistenceBase
{
	private String 		mName;
	private PersistenceDAO	mPersistenceDAO;
	
	protected PersistenceBase(String fileName)
	{
		mName 			= fileName;
		mPersistenceDAO = new PersistenceDAO(fileName);
	}
	
	protected PersistenceDAO getPersistenceDAO()
	{
		return mPersistenceDAO;
	}
	
	public String getName()
	{
		return mName;
	}
	
	public String getFilePath()
	{
		return mPersistenceDAO.getDatabaseFilePath();
	}
	
	public boolean isOpen()
	{
		return mPersistenceDAO.isDatabaseOpen();
	}
	
	/**
	 * Returns false without calling the DAO when the database is already closed, so a second close
	 * reports false.
	 */
	public boolean close()
	{
		boolean ret = false;
		
		if( mPersistenceDAO.isDatabaseOpen() )
			ret = mPersistenceDAO.closeDatabase();
		
		return ret;
	}
	
	public void beginTransaction()
	{
		mPersistenceDAO.beginTransaction();
	}
	
	public void commitTransaction()
	{
		mPersistenceDAO.commitTransaction();
	}
	
	public void rollbackTransaction()
	{
		mPersistenceDAO.rollbackTransaction();
	}
	
	public boolean inTransaction()
	{
		return mPersistenceDAO.inTransaction();
	}
}
