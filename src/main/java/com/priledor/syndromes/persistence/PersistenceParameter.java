package com.priledor.syndromes.persistence;

/**
 * A field and the value to store in it.
 */
public class PersistenceParameter
{
	private String	mField;
	private Object	mValue;
	
	public PersistenceParameter(String field, Object value)
	{
		mField	= field;
		mValue	= value;
	}

	public String getField() {
		return mField;
	}

	public Object getValue() {
		return mValue;
	}
}
