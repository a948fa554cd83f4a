/*
 * Wraps one SQLiteDatabase opened from the application context and builds SQL for table creation,
 * inserts, updates, deletes, counts and listener-driven queries. Filters pass through two helpers
 * that must agree: generateWhereClause writes one "?" per PersistenceWhereParameter and
 * getWhereParameters supplies the values in the same order. Open, close and transaction calls
 * synchronize on the instance; the record methods do not. Most read and schema methods log errors
 * and return false, -1 or null, while inserts, updates, deletes and transaction calls rethrow them
 * as RuntimeException.
 */
package com.priledor.syndromes.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.priledor.syndromes.Syndrome;
import com.priledor.syndromes.io.CoreIO;

import java.util.ArrayList;
import java.util.List;

public class PersistenceDAO
{
	/**
	 * Null until the first successful open; after close it still refers to the closed database,
	 * which is why isDatabaseOpen checks both null and isOpen.
	 */
	private SQLiteDatabase mDatabase;
	
	/**
	 * Opens at once; openDatabase catches its own errors, so a failed open leaves mDatabase null
	 * and the object is still constructed.
	 */
	public PersistenceDAO(String db)
	{
		try{
			openDatabase(db);
		}
		catch( Exception ex )
		{
			Log.d("", ex.getMessage());
		}
	}
	
	/**
	 * Exposes the underlying database for calls this class does not wrap; it may be null or
	 * closed.
	 */
	public SQLiteDatabase getNativeDatabase()
	{
		return mDatabase;
	}
	
	/**
	 * Returns null when the path cannot be read, for instance when no database was ever opened.
	 */
	public String getDatabaseFilePath()
	{
		try
		{
			return mDatabase.getPath();
		}
		catch( Exception ex )
		{
			com.priledor.syndromes.logs.Log.e("PersistenceDAO::getDatabaseFilePath: ", ex);
			return null;
		}
	}
	
	public boolean isDatabaseOpen()
	{
		return (mDatabase!=null && mDatabase.isOpen());
	}

	/**
	 * Closes any current database first, then opens or creates the named database in the app's
	 * private storage through Syndrome.getApplicationContext(); returns true only when the open
	 * succeeds.
	 */
	public boolean openDatabase(String db)
	{
		boolean ret = false;

		synchronized ( this )
		{
			try
			{
				closeDatabase();
				final String path = CoreIO.getAppDirectory() + db;
				mDatabase = Syndrome.getApplicationContext()
						.openOrCreateDatabase(db, Context.MODE_PRIVATE, null);
				ret = true;
			}
			catch( Exception ex )
			{
				com.priledor.syndromes.logs.Log.e("PersistenceDAO::openDatabase: ", ex);
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns true also when nothing was open; false only when close threw.
	 */
	public boolean closeDatabase()
	{
		boolean ret = false;
		
		synchronized ( this )
		{
			try
			{
				if(	mDatabase!=null && mDatabase.isOpen() )
				{
					mDatabase.close();
				}
				ret = true;
			}
			catch( Exception ex )
			{
				com.priledor.syndromes.logs.Log.e("PersistenceDAO::closeDatabase: ", ex);
			}
		}
		
		return ret;
	}
	
	/**
	 * Errors are logged and rethrown, so the caller gets an exception instead of a boolean it
	 * could ignore.
	 */
	public void beginTransaction()
	{
		synchronized ( this )
		{
			try
			{
				mDatabase.beginTransaction();
			}
			catch( Exception e )
			{
				com.priledor.syndromes.logs.Log.e("PersistenceDAO::beginTransaction: ", e);
				throw new RuntimeException("PersistenceDAO::beginTransaction: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Not guarded against a null database, so calling it before a successful open throws.
	 */
	public boolean inTransaction()
	{
		synchronized ( this )
		{
			return mDatabase.inTransaction();
		}
	}
	
	/**
	 * Marks the transaction successful and then ends it, which is what makes Android keep its
	 * changes; it must pair with an earlier beginTransaction on the same thread.
	 */
	public void commitTransaction()
	{
		synchronized ( this )
		{
			try
			{
				mDatabase.setTransactionSuccessful();
				mDatabase.endTransaction();
			}
			catch( Exception e )
			{
				com.priledor.syndromes.logs.Log.e("PersistenceDAO::commitTransaction: ", e);
				throw new RuntimeException("PersistenceDAO::commitTransaction: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Ends the transaction without marking it successful, so Android discards everything done
	 * since beginTransaction.
	 */
	public void rollbackTransaction()
	{
		synchronized ( this )
		{
			try
			{
				mDatabase.endTransaction();
			}
			catch( Exception e )
			{
				com.priledor.syndromes.logs.Log.e("PersistenceDAO::rollbackTransaction: ", e);
				throw new RuntimeException("PersistenceDAO::rollbackTransaction: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Looks the name up in sqlite_master; any returned row means the table exists, and an error
	 * also gives false.
	 */
	public boolean checkIfTableExists(String tableName)
	{
		boolean ret = false;
		Cursor	result = null;
		
		try
		{
			StringBuffer query = new StringBuffer();
			// The double-quoted "table" and name rely on SQLite reading double-quoted text that
			// matches no column as a string literal.
			query.append("SELECT name FROM sqlite_master WHERE type=\"table\" AND name=\"");
			query.append(tableName);
			query.append('"');
			
			result = mDatabase.rawQuery(query.toString(), null);
			
			if( result.moveToNext() )
				ret = true;
		}
		catch( Exception e )
		{
			com.priledor.syndromes.logs.Log.e("PersistenceDAO::checkIfTableExists: ", e);
		}
		finally
		{
			try
			{
				// Closing in finally releases the cursor even when the query or moveToNext failed;
				// errors from close are ignored.
				if ( result!=null )
					result.close();
			}
			catch ( Exception e )
			{
			}
		}
		
		return ret;
	}
	
	/**
	 * Builds CREATE TABLE with each column quoted, its type name and its non-key constraints, then
	 * one PRIMARY KEY(...) over every field whose primary-key bit is set. Example: id INTEGER with
	 * flags 3 and name TEXT with 0 give CREATE TABLE "t" ("id" INTEGER NOT NULL ,"name" TEXT
	 * ,PRIMARY KEY("id")). Any error, including an unknown type code, is logged and yields false.
	 */
	public boolean createTable(String tableName, List<PersistenceField> fields)
	{
		boolean ret = false;
		
		try
		{
			StringBuffer sql = new StringBuffer();
			sql.append("CREATE TABLE \"");
			sql.append(tableName);
			sql.append("\" (");
			
			StringBuffer primaries = new StringBuffer();
			int constraints, size = fields.size();
			
			for( int i=0; i<size; i++ )
			{
				PersistenceField field = fields.get(i);
				
				constraints = field.getConstraints();
				
				sql.append('"');
				sql.append(field.getField());
				sql.append('"');
				sql.append(' ');
				sql.append(EPersistenceFieldType.toString(field.getType()));
				sql.append(' ');
				sql.append(EPersistenceConstraints.toString(constraints));
				sql.append(',');
				
				if( (constraints&EPersistenceConstraints.PersistenceConstraintsPrimaryKey)==EPersistenceConstraints.PersistenceConstraintsPrimaryKey )
				{
					primaries.append('"');
					primaries.append(field.getField());
					primaries.append("\",");
				}
			}
			
			// Every column ends with a comma, so the last one is removed before the key clause is
			// added.
			sql.deleteCharAt(sql.length()-1); // eliminamos la ultima coma
			
			// Several key columns form one composite key, for example PRIMARY KEY("a","b").
			if( primaries.length()>0 )
			{
				primaries.deleteCharAt(primaries.length()-1);
				sql.append(',');
				sql.append(EPersistenceConstraints.PersistenceConstraintsPrimaryKeyString);
				sql.append('(');
				sql.append(primaries);
				sql.append(')');
			}
			
			sql.append(')');
			
			mDatabase.execSQL(sql.toString());
			
			ret = true;
		}
		catch( Exception e )
		{
			com.priledor.syndromes.logs.Log.e("PersistenceDAO::createTable: ", e);
		}
		
		return ret;
	}
	
	/**
	 * No IF EXISTS, so dropping a missing table throws inside and the method returns false.
	 */
	public boolean dropTable(String tableName)
	{
		boolean ret = false;
		
		try
		{
			StringBuffer sql = new StringBuffer();
			sql.append("DROP TABLE \"").append(tableName).append('"');
			
			mDatabase.execSQL(sql.toString());
			ret = true;
		}
		catch( Exception e )
		{
			com.priledor.syndromes.logs.Log.e("PersistenceDAO::dropTable: ", e);
		}
		
		return ret;
	}
	
	/**
	 * insertOrThrow makes a constraint failure surface as an exception, which is logged and
	 * rethrown as RuntimeException.
	 */
	public void insertRecord(String tableName, List<PersistenceParameter> parameters)
	{
		try
		{
			ContentValues initialValues = generateContentValues(parameters);
			mDatabase.insertOrThrow(tableName, null, initialValues);
		}
		catch( Exception e )
		{
			com.priledor.syndromes.logs.Log.e("PersistenceDAO::insertRecord: ", e);
			throw new RuntimeException("PersistenceDAO::insertRecord: " + e.getMessage());
		}
	}
	
	/**
	 * The where list supplies both the clause and its bound values; a null or empty list gives an
	 * empty clause, which Android applies to every row.
	 */
	public void updateRecord(String tableName, List<PersistenceParameter> parameters, List<PersistenceWhereParameter> where)
	{
		try
		{
			mDatabase.update(tableName,
						   	 generateContentValues(parameters),
						   	 generateWhereClause(where),
						   	 getWhereParameters(where));
		}
		catch( Exception e )
		{
			com.priledor.syndromes.logs.Log.e("PersistenceDAO::updateRecord: ", e);
			throw new RuntimeException("PersistenceDAO::updateRecord: " + e.getMessage());
		}
	}

	/**
	 * Passes a null where list, so the delete has no WHERE and removes every row of the table.
	 */
	public void deleteRecords(String tableName)
	{
		deleteRecord(tableName, null);
	}
	
	public void deleteRecord(String tableName, List<PersistenceWhereParameter> where)
	{
		try
		{
			mDatabase.delete(tableName,
							 generateWhereClause(where),
							 getWhereParameters(where));
		}
		catch( Exception e )
		{
			com.priledor.syndromes.logs.Log.e("PersistenceDAO::deleteRecord/s: ", e);
			throw new RuntimeException("PersistenceDAO::deleteRecord/s: " + e.getMessage());
		}
	}
	
	/**
	 * The first argument is passed to rawQuery as the whole SQL text, with whereParameters bound
	 * to its "?" marks. The caller owns the returned cursor and must close it; null means the
	 * query failed.
	 */
	public Cursor queryNativeRecords(String table, String[] whereParameters)
	{
		Cursor ret = null;
		
		try
		{
			ret = mDatabase.rawQuery(table, whereParameters);
		}
		catch( Exception e )
		{
			com.priledor.syndromes.logs.Log.e("PersistenceDAO::queryNativeRecords: ", e);
		}
		
		return ret;
	}
	
	/**
	 * Same query, but each row goes to the listener with its 0-based position and the cursor is
	 * closed afterwards, so the listener must read values during the call and not keep the cursor.
	 * An exception from the query or the listener stops reading and returns false.
	 */
	public boolean queryNativeRecords(String table, String[] whereParameters, PersistenceQueryListener listener)
	{
		boolean ret = false;
		Cursor 	cursor = null;
		
		try
		{
			cursor = mDatabase.rawQuery(table, whereParameters);
			
			while( cursor.moveToNext() )
				listener.didReadRow(cursor, cursor.getPosition());
			
			ret = true;
		}
		catch( Exception e )
		{
			com.priledor.syndromes.logs.Log.e("PersistenceDAO::queryNativeRecords: ", e);
			ret = false;
		}
		finally
		{
			try
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
			catch ( Exception e1 )
			{
			}
		}
		
		return ret;
	}
	
	/**
	 * These overloads pass null for the missing column list, where list or ordering and all end in
	 * the six-argument version.
	 */
	public boolean queryRecords(String tableName, PersistenceQueryListener listener)
	{
		return queryRecords(tableName, null, listener);
	}
	
	public boolean queryRecords(String tableName, String orderField, String orderBy, PersistenceQueryListener listener)
	{
		return queryRecords(tableName, null, orderField, orderBy, listener);
	}
	
	public boolean queryRecords(String tableName, List<PersistenceWhereParameter> where, PersistenceQueryListener listener)
	{
		return queryRecords(tableName, where, null, null, listener);
	}
	
	public boolean queryRecords(String tableName, List<PersistenceWhereParameter> where, String orderField, String orderBy, PersistenceQueryListener listener)
	{
		return queryRecords(tableName, null, where, orderField, orderBy, listener);
	}
	
	/**
	 * Example: columns {"a","b"}, one where parameter on "x" with "=", orderField "a" and orderBy
	 * "DESC" give SELECT a, b FROM "t" WHERE "x" = ? ORDER BY a DESC. Column names and order terms
	 * go in unquoted.
	 */
	public boolean queryRecords(String tableName, String[] columns, List<PersistenceWhereParameter> where, String orderField, String orderBy, PersistenceQueryListener listener)
	{
		boolean ret = false;
		Cursor	cursor = null;
		
		try
		{
			String cols = null;
			
			if( columns!=null )
			{
				cols = "";
				for( int i=0; i<columns.length; i++ )
					cols += " " + columns[i] + ",";
				
				// Drops the trailing comma the loop leaves after the last column.
				cols = cols.substring(0, cols.length()-1);
			}
			else
				cols = " *";
			
			StringBuffer sql = new StringBuffer();
			
			sql.append("SELECT" + cols + " FROM \"");
			sql.append(tableName);
			sql.append('"');
			
			if( where!=null && where.size()>0 )
			{
				sql.append(" WHERE ");
				sql.append(generateWhereClause(where));
			}
			
			// Ordering is added only when both field and direction are given; orderBy is expected
			// to be an EPersistenceOrderBy value.
			if( orderField!=null && orderBy!=null ){
				sql.append(" ORDER BY " + orderField + " " + orderBy);
			}

			// getWhereParameters returns null when there is no filter, which rawQuery accepts when
			// the SQL has no "?".
			cursor = mDatabase.rawQuery(sql.toString(), getWhereParameters(where));
			
			while( cursor.moveToNext() )
				listener.didReadRow(cursor, cursor.getPosition());
			
			ret = true;
		}
		catch( Exception e )
		{
			com.priledor.syndromes.logs.Log.e("PersistenceDAO::queryRecords: ", e);
		}
		finally
		{
			try
			{
				if ( cursor != null )
				{
					cursor.close();
				}
			}
			catch ( Exception e1 )
			{
			}
		}
		
		return ret;
	}
	
	public int countRecords(String tableName)
	{
		return countRecords(tableName, null); // el numero menos uno indica error
	}
	
	/**
	 * COUNT(*) always returns one row, so an empty table or no match gives 0 and -1 only signals
	 * an error; the count is read through its alias counter.
	 */
	public int countRecords(String tableName, List<PersistenceWhereParameter> where)
	{
		int ret = -1;
		Cursor cursor = null;
		
		try
		{
			StringBuffer query = new StringBuffer();
			query.append("SELECT COUNT(*) counter FROM \"");
			query.append(tableName);
			query.append('"');
			
			if( where!=null && where.size()>0 )
			{
				query.append(" WHERE ");
				query.append(generateWhereClause(where));
			}
			
			cursor = mDatabase.rawQuery(query.toString(), getWhereParameters(where));
			
			cursor.moveToNext();
			ret = cursor.getInt(cursor.getColumnIndex("counter"));
		}
		catch( Exception e )
		{
			com.priledor.syndromes.logs.Log.e("PersistenceDAO::countRecords: ", e);
		}
		finally
		{
			try
			{
				if ( cursor != null )
				{
					cursor.close();
				}
			}
			catch ( Exception e)
			{
				
			}
		}
		
		return ret;
	}
	
	/**
	 * Reads the first column of the first row as an int; when the query returns no rows, getInt
	 * fails and the result is -1, as for any other error.
	 */
	public int queryScalar(String tableName, String field, List<PersistenceWhereParameter> where)
	{
		int ret = -1;
		Cursor	cursor = null;
		
		try
		{
			StringBuffer query = new StringBuffer();
			query.append("SELECT ");
			// The field text goes in as given, so callers can pass an expression such as the MAX
			// or MIN text built below.
			query.append(field);
			query.append(" FROM \"");
			query.append(tableName);
			query.append('"');
			
			if( where!=null && where.size()>0 )
			{
				query.append(" WHERE ");
				query.append(generateWhereClause(where));
			}
		
			cursor = mDatabase.rawQuery(query.toString(), getWhereParameters(where));
			
			cursor.moveToNext();
			ret = cursor.getInt(0);
		}
		catch( Exception e )
		{
			com.priledor.syndromes.logs.Log.e("PersistenceDAO::queryScalar: ", e);
		}
		finally
		{
			try
			{
				if ( cursor != null )
				{
					cursor.close();
				}
			}
			catch ( Exception e1 )
			{
				
			}
		}
		
		return ret;
	}
	
	/**
	 * Quotes the column inside the aggregate: max("t", "id", null) runs SELECT MAX("id") FROM "t".
	 */
	public int max(String tableName, String field, List<PersistenceWhereParameter> where)
	{
		return queryScalar(tableName, "MAX(\""+field+"\")", where);
	}
	
	public int min(String tableName, String field, List<PersistenceWhereParameter> where)
	{
		return queryScalar(tableName, "MIN(\""+field+"\")", where);
	}
	
	/**
	 * Each value is stored according to its runtime type. Unlisted types are stored as toString().
	 * A null value is stored as NULL.
	 */
	protected ContentValues generateContentValues(List<PersistenceParameter> parameters)
	{
		ContentValues initialValues = new ContentValues();
		
		final int size = parameters.size();
		for( int i=0; i<size; i++ )
		{
			PersistenceParameter parameter = parameters.get(i);
			// Quoted as everywhere else here, so a column named like a keyword ("references") works.
			final String field = "\"" + parameter.getField() + "\"";
			final Object value = parameter.getValue();
			// Null is handled first because the final branch calls value.toString(), which would
			// throw on null.
			if( value == null )
				initialValues.putNull(field);
			else if( value instanceof String )
				initialValues.put(field, (String)value);
			else if( value instanceof Integer )
				initialValues.put(field, (Integer)value);
			else if( value instanceof Long )
				initialValues.put(field, (Long)value);
			else if( value instanceof Boolean )
				initialValues.put(field, (Boolean)value);
			else if( value instanceof Float )
				initialValues.put(field, (Float)value);
			else if( value instanceof Double )
				initialValues.put(field, (Double)value);
			else if( value instanceof byte[] )
				initialValues.put(field, (byte[])value);
			else if( value instanceof Byte )
				initialValues.put(field, (Byte)value);
			else if( value instanceof Short )
				initialValues.put(field, (Short)value);
			else
				initialValues.put(field, value.toString());
		}
		
		return initialValues;
	}
	
	/**
	 * Builds the bound values in list order, matching the "?" marks generateWhereClause writes. A
	 * LIKE operator wraps the value for a substring match, so "flu" becomes "%flu%"; the check is
	 * case-sensitive, so "like" is bound unchanged. Values are converted with toString, and null
	 * is returned when there is no filter.
	 */
	protected String[] getWhereParameters(List<PersistenceWhereParameter> where)
	{
		final int size = (where!=null)?where.size():0;
		
		if( size>0 ) // si hay where parameters, generamos los valores para los '?'
		{			
			List<String> aux = new ArrayList<String>();
			
			for( int i=0; i<size; i++ )
			{
				if( where.get(i).getOperator().equals("LIKE") )
					aux.add("%"+where.get(i).getValue().toString()+"%");
				else
					aux.add(where.get(i).getValue().toString());
			}
			
			return aux.toArray(new String[aux.size()]);
		}
		else
			return null;
	}
	
	/**
	 * Joins each quoted field, its operator and a "?" using the join operator of the earlier
	 * parameter, so the last parameter's join operator is never used. Example: field a with "="
	 * and join AND, then b with "LIKE", gives "a" = ? AND "b" LIKE ?. Returns "" for a null or
	 * empty list.
	 */
	protected String generateWhereClause(List<PersistenceWhereParameter> where)
	{
		final int size = (where!=null)?where.size():0;
		
		if( size>0 ) // si hay where parameters, tenemos que generar ya el where sql
		{
			PersistenceWhereParameter parameter;
			
			StringBuffer whereClause = new StringBuffer();
			
			for( int i=0; i<size; )
			{
				parameter = where.get(i);
				
				whereClause.append('"');
				whereClause.append(parameter.getField());
				whereClause.append('"');
				whereClause.append(' ');
				whereClause.append(parameter.getOperator());
				whereClause.append(' ');
				whereClause.append('?');
				
				if( (++i)<size ) // evitamos tener que evaluar dos veces
				{
					whereClause.append(' ');
					whereClause.append(parameter.getJoinOperator());
					whereClause.append(' ');
				}
			}
			
			return whereClause.toString();
		}
		else
			return "";
	}
}
