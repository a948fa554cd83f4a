package com.priledor.syndromes.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the single "syndromes" table. The key column is named "_id" because Android's
 * CursorAdapter requires a column with that name, so keep it if cursors from this table feed list
 * adapters.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	// Version de la BBDD
	private static final int DATABASE_VERSION = 1;
	// Nombre de la base de datos
	private static final String DATABASE_NAME = "syndromes.db";
	// Nombre de la tabla principal
	public static final String TABLE_SYNDROMS = "syndromes";

	// ID de los syndromes
	public static final String SYNDROM_ID = "_id";
	// Nombre de los syndromes
	public static final String SYNDROM_NAME = "name";
	// Historia de los syndromes
	public static final String SYNDROM_HISTORY = "history";
	// Concepto de los syndromes
	public static final String SYNDROM_CONCEPT = "concept";
	// Etiologia de los syndromes
	public static final String SYNDROM_ETIOLOGY = "etiology";
	// Patología de los syndromes
	public static final String SYNDROM_PATOLOGY = "patology";
	// Caracteristicas clinicas de los syndromes
	public static final String SYNDROM_CLINICAL_CHAR = "clinical_characteristic";
	// Diagnóstico de los syndromes
	public static final String SYNDROM_DIAGNOSIS = "diagnosis";
	// Tratamiento de los syndromes
	public static final String SYNDROM_TREATMENT = "treatment";
	// Referencias de los syndromes
	public static final String SYNDROM_REFERENCES = "refs";
	// Lenguaje del syndrome
	public static final String LANGUAGE = "language"; 
	
	// Todas las columnas concatenadas
	public static final String[] ALL_COLUMNS = { SYNDROM_ID, SYNDROM_NAME,
			SYNDROM_HISTORY, SYNDROM_CONCEPT, SYNDROM_ETIOLOGY,
			SYNDROM_PATOLOGY, SYNDROM_CLINICAL_CHAR, SYNDROM_DIAGNOSIS,
			SYNDROM_TREATMENT, SYNDROM_REFERENCES, LANGUAGE };

	// Sentencia SQL para crear la tabla de syndromes
	public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_SYNDROMS
			+ " (" + SYNDROM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ SYNDROM_NAME + " VARCHAR, " + SYNDROM_HISTORY + " TEXT, "
			+ SYNDROM_CONCEPT + " TEXT, " 
			+ SYNDROM_ETIOLOGY + " TEXT, "
			+ SYNDROM_PATOLOGY + " TEXT, "
			+ SYNDROM_CLINICAL_CHAR + " TEXT, "
			+ SYNDROM_DIAGNOSIS + " TEXT, "
			+ SYNDROM_TREATMENT + " TEXT, " 
			+ SYNDROM_REFERENCES + " TEXT, " 
			+ LANGUAGE
			+ " VARCHAR )";

	/**
	 * Opens "syndromes.db" at DATABASE_VERSION 1. Editing TABLE_CREATE alone does not change
	 * databases already created on a device; the version must be raised for onUpgrade to run.
	 */
	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the database file does not exist yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		/*******************************************************************
		 * We execute the sentence of creating the table
		 ********************************************************************/
		db.execSQL(TABLE_CREATE);
	}

	/**
	 * Runs when DATABASE_VERSION is higher than the stored version. Every stored row is lost: the
	 * table is dropped and rebuilt empty from TABLE_CREATE, with nothing migrated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		/*******************************************************************
		 * We remove the exists table
		 ********************************************************************/
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SYNDROMS);
		/*******************************************************************
		 * Create table again
		 ********************************************************************/
		onCreate(db);

	}
}
