/*
 * Sort direction keywords passed as orderBy to PersistenceDAO.queryRecords.
 */
package com.priledor.syndromes.persistence;

public class EPersistenceOrderBy {
	public static final String	PersistenceOrderByASC	= "ASC",
								PersistenceOrderByDESC	= "DESC";
}
