package com.priledor.syndromes.persistence;

/**
 * One condition of a where clause: "field" operator ?, joined to the next one by the join
 * operator. The operator defaults to "=" and the join to "AND".
 */
public class PersistenceWhereParameter
{
	private String	mField,
					mOperator,
					mJoinOperator = "AND";
	private Object	mValue;
	
	public PersistenceWhereParameter(String field, Object value)
	{
		this(field, "=", value);
	}
	
	public PersistenceWhereParameter(String field, String operator, Object value)
	{
		mField		= field;
		mOperator	= operator;
		mValue		= value;
	}

	public String getField() {
		return mField;
	}

	public String getOperator() {
		return mOperator;
	}

	public Object getValue() {
		return mValue;
	}

	public String getJoinOperator() {
		return mJoinOperator;
	}
}
