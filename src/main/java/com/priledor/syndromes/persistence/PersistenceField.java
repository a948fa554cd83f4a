/*
 * Describes one column for PersistenceDAO.createTable: its name, a type code from
 * EPersistenceFieldType and a bitmask of EPersistenceConstraints flags.
 */
package com.priledor.syndromes.persistence;

public class PersistenceField
{
	private String	mField;
	private int		mType,
					mConstraints;
	
	/**
	 * Constraints default to 0, so no keywords are added and the column is not part of the primary
	 * key.
	 */
	public PersistenceField(String field, int type)
	{
		this(field, type, 0);
	}
	
	public PersistenceField(String field, int type, int constraints)
	{
		mField			= field;
		mType			= type;
		mConstraints	= constraints;
	}

	public String getField(){
		return mField;
	}

	public void setField(String field) {
		mField = field;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public int getConstraints() {
		return mConstraints;
	}

	public void setConstraints(int constraints) {
		mConstraints = constraints;
	}
}
