/*
 * Maps integer column-type codes to the SQLite type names written into CREATE TABLE; the codes are
 * kept in PersistenceField and converted by toString when PersistenceDAO.createTable writes each
 * column.
 */
package com.priledor.syndromes.persistence;

public class EPersistenceFieldType {
	/**
	 * The text placed in the SQL for each type code declared below.
	 */
	public static final String 	PersistenceFieldTypeIntegerString = "INTEGER",
								PersistenceFieldTypeBoolString = "BOOL",
								PersistenceFieldTypeDoubleString = "DOUBLE",
								PersistenceFieldTypeFloatString = "FLOAT",
								PersistenceFieldTypeRealString = "REAL",
								PersistenceFieldTypeCharString = "CHAR",
								PersistenceFieldTypeTextString = "TEXT",
								PersistenceFieldTypeVarcharString = "VARCHAR", 
								PersistenceFieldTypeBlobString = "BLOB",
								PersistenceFieldTypeNumericString = "NUMERIC",
								PersistenceFieldTypeDatetimeString = "DATETIME";
	
	/**
	 * Plain sequential codes 1 to 11, not bit flags, so a field carries exactly one type and the
	 * codes cannot be combined.
	 */
	public static final int 	PersistenceFieldTypeInteger					= 1,
			  						PersistenceFieldTypeBool					= 2,
			  						PersistenceFieldTypeDouble					= 3,
			  						PersistenceFieldTypeFloat					= 4,
			  						PersistenceFieldTypeReal					= 5,
			  						PersistenceFieldTypeChar					= 6,
			  						PersistenceFieldTypeText					= 7,
			  						PersistenceFieldTypeVarchar					= 8,
			  						PersistenceFieldTypeBlob					= 9,
			  						PersistenceFieldTypeNumeric					= 10,
			  						PersistenceFieldTypeDatetime				= 11;
									
										
	/**
	 * Each of the eleven codes returns its matching name; any other value, including 0, throws a
	 * RuntimeException, which createTable catches, so the table is not created and createTable
	 * returns false.
	 */
	public static String toString(int type){
		switch( type ){
			case PersistenceFieldTypeInteger:
				return PersistenceFieldTypeIntegerString;
			case PersistenceFieldTypeBool:
				return PersistenceFieldTypeBoolString;
			case PersistenceFieldTypeFloat:
				return PersistenceFieldTypeFloatString;
			case PersistenceFieldTypeReal:
				return PersistenceFieldTypeRealString;
			case PersistenceFieldTypeChar:
				return PersistenceFieldTypeCharString;
			case PersistenceFieldTypeText:
				return PersistenceFieldTypeTextString;
			case PersistenceFieldTypeVarchar:
				return PersistenceFieldTypeVarcharString;
			case PersistenceFieldTypeBlob:
				return PersistenceFieldTypeBlobString;
			case PersistenceFieldTypeDouble:
				return PersistenceFieldTypeDoubleString;
			case PersistenceFieldTypeNumeric:
				return PersistenceFieldTypeNumericString;
			case PersistenceFieldTypeDatetime:
				return PersistenceFieldTypeDatetimeString;
			default:
				throw new RuntimeException("EPersistenceFieldType::toString error conversion");
		}
	}
}
