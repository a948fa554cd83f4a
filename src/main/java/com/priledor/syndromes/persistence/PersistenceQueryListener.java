package com.priledor.syndromes.persistence;

import android.database.Cursor;

/**
 * Receives each row of a query with its 0-based position.
 */
public interface PersistenceQueryListener
{
	void didReadRow(Cursor cursor, int rowIndex);
}
