/*
 * Column constraint flags that can be OR-ed into one int and turned into SQL keywords for a column
 * definition; PersistenceDAO.createTable appends the result of toString after each column's type.
 */
package com.priledor.syndromes.persistence;

public class EPersistenceConstraints {
	
	public static final String 	PersistenceConstraintsPrimaryKeyString = "PRIMARY KEY",
							   	PersistenceConstraintsNotNullString = "NOT NULL",
							   	PersistenceConstraintsUniqueString = "UNIQUE",
							   	PersistenceConstraintsAutoincrementString = "AUTOINCREMENT";
	
	/**
	 * Each flag is a separate bit, so 1|2 = 3 means primary key plus not null.
	 */
	public static final int		PersistenceConstraintsPrimaryKey			= 1<<0,
								PersistenceConstraintsNotNull				= 1<<1,
								PersistenceConstraintsUnique				= 1<<2,
								PersistenceConstraintsAutoincrement			= 1<<3;
	/**
	 * Writes only NOT NULL, UNIQUE and AUTOINCREMENT, each with a trailing space, and skips the
	 * primary-key bit because createTable gathers those columns into one table-level PRIMARY KEY
	 * clause; 3 gives "NOT NULL ", 0 gives "".
	 */
	public static String toString(int constraints){
		StringBuffer s = new StringBuffer();
		
		if( (constraints&PersistenceConstraintsNotNull)==PersistenceConstraintsNotNull ){
			s.append(PersistenceConstraintsNotNullString);
			s.append(' ');
		}
		
		if( (constraints&PersistenceConstraintsUnique)==PersistenceConstraintsUnique ){
			s.append(PersistenceConstraintsUniqueString);
			s.append(' ');
		}
		
		if( (constraints&PersistenceConstraintsAutoincrement)==PersistenceConstraintsAutoincrement ){
			s.append(PersistenceConstraintsAutoincrementString);
			s.append(' ');
		}
		
		return s.toString();
	}
}
