/*
 * Stores syndrome records in one database table and reads them back as Syndrom objects. Every
 * static method fetches the shared instance through getInstance, whose constructor creates the
 * table on first use, then passes column names, where parameters and a row listener to the
 * persistence layer. Each row is turned into an entity by convertToEntity and collected into a
 * list. Language filters read Configuration.currentLanguage at call time, and getHolderList groups
 * the rows of one language by first letter. truncate drops the table and clears the instance, so
 * the next call builds the table again.
 */
package com.priledor.syndromes.model.dao;

import android.database.Cursor;
import android.util.Log;

import com.priledor.syndromes.SyndromesApplication;
import com.priledor.syndromes.configuration.Configuration;
import com.priledor.syndromes.model.Syndrom;
import com.priledor.syndromes.model.SyndromeHolder;
import com.priledor.syndromes.persistence.EPersistenceConstraints;
import com.priledor.syndromes.persistence.EPersistenceFieldType;
import com.priledor.syndromes.persistence.PersistenceBase;
import com.priledor.syndromes.persistence.PersistenceField;
import com.priledor.syndromes.persistence.PersistenceParameter;
import com.priledor.syndromes.persistence.PersistenceQueryListener;
import com.priledor.syndromes.persistence.PersistenceWhereParameter;

import java.util.ArrayList;
import java.util.List;

public class SyndromDAO extends PersistenceBase {

	/**
	 * Shared instance, created lazily by getInstance and set back to null by truncate.
	 */
	protected static SyndromDAO instance;
	/**
	 * Column name constants, used both to build the schema in the constructor and to name columns
	 * in queries, inserts and updates; static methods reach them through the instance because they
	 * are not static.
	 */
	protected final String TABLE_NAME = "syndrome";
	protected final String ID = "_id";
	protected final String RESOURCE = "resource";
	protected final String NAME = "name";
	protected final String HISTORY = "history";
	protected final String CONCEPT = "concept";
	protected final String ETIOLOGY = "etiology";
	protected final String PATOLOGY = "patology";
	protected final String CLINICAL = "clinical";
	protected final String DIAGNOSIS = "diagnosis";
	protected final String TREATMENT = "treatement";
	protected final String PHISIOLOGY = "phisiology";
	protected final String TRANSMISSION = "transmission";
	protected final String ANATOMICAL_COUNT = "anatomical_count";
	protected final String REFERENCES = "references";
	protected final String LANGUAGE = "language";
	/**
	 * Holds the first character of the name, derived on every insert and update; the letter
	 * filters query it, but convertToEntity never reads it back.
	 */
	protected final String LETTER = "letter";

	/**
	 * Builds the instance on first call; after truncate the next call runs the public constructor
	 * again, which creates the dropped table anew.
	 */
	protected static SyndromDAO getInstance() {

		if (instance == null) {
			instance = new SyndromDAO();
		}
		return instance;
	}

	public SyndromDAO() {
		super(SyndromesApplication.DATABASE_NAME);
		// The table is created only when it is missing, so an existing table keeps its rows and
		// its columns.
		if (!this.getPersistenceDAO().checkIfTableExists(TABLE_NAME)) {
			Log.d("SyndromDAO", "Creating");
			List<PersistenceField> fields = new ArrayList<PersistenceField>();
			// The id is the only integer column and the primary key; every other column, the
			// anatomical count included, is text.
			fields.add(new PersistenceField(ID, EPersistenceFieldType.PersistenceFieldTypeInteger,
					EPersistenceConstraints.PersistenceConstraintsPrimaryKey));
			fields.add(new PersistenceField(RESOURCE, EPersistenceFieldType.PersistenceFieldTypeText));
			fields.add(new PersistenceField(NAME, EPersistenceFieldType.PersistenceFieldTypeText));
			fields.add(new PersistenceField(HISTORY, EPersistenceFieldType.PersistenceFieldTypeText));
			fields.add(new PersistenceField(CONCEPT, EPersistenceFieldType.PersistenceFieldTypeText));
			fields.add(new PersistenceField(ETIOLOGY, EPersistenceFieldType.PersistenceFieldTypeText));
			fields.add(new PersistenceField(PATOLOGY, EPersistenceFieldType.PersistenceFieldTypeText));
			fields.add(new PersistenceField(CLINICAL, EPersistenceFieldType.PersistenceFieldTypeText));
			fields.add(new PersistenceField(DIAGNOSIS, EPersistenceFieldType.PersistenceFieldTypeText));
			fields.add(new PersistenceField(TREATMENT, EPersistenceFieldType.PersistenceFieldTypeText));
			fields.add(new PersistenceField(REFERENCES, EPersistenceFieldType.PersistenceFieldTypeText));
			fields.add(new PersistenceField(PHISIOLOGY, EPersistenceFieldType.PersistenceFieldTypeText));
			fields.add(new PersistenceField(TRANSMISSION, EPersistenceFieldType.PersistenceFieldTypeText));
			fields.add(new PersistenceField(ANATOMICAL_COUNT, EPersistenceFieldType.PersistenceFieldTypeText));
			fields.add(new PersistenceField(LANGUAGE, EPersistenceFieldType.PersistenceFieldTypeText));
			fields.add(new PersistenceField(LETTER, EPersistenceFieldType.PersistenceFieldTypeText));
			this.getPersistenceDAO().createTable(TABLE_NAME, fields);
		}
	}

	/**
	 * Calls only the base constructor and never creates the table, unlike the public constructor.
	 */
	protected SyndromDAO(String databaseName) {
		super(databaseName);
	}

	/**
	 * Returns every row in the table, whatever its language, in the order the persistence layer
	 * yields them; an empty table gives an empty list.
	 */
	public static List<Syndrom> getSyndromes() {
		SyndromDAO instance = SyndromDAO.getInstance();
		final List<Syndrom> result = new ArrayList<Syndrom>();
		// The listener fills result row by row, so the list is returned only after queryRecords
		// has finished reading.
		instance.getPersistenceDAO().queryRecords(instance.TABLE_NAME,
				new PersistenceQueryListener() {
					@Override
					public void didReadRow(Cursor cursor, int rowIndex) {
						Syndrom entity = SyndromDAO.convertToEntity(cursor);
						Log.d("SynApplication", "Name: " + entity.getName());
						result.add(entity);
					}

				});
		return result;
	}

	/**
	 * Same as getSyndromes but keeps only rows whose language column equals the current configured
	 * language.
	 */
	public static List<Syndrom> getSyndromesByLanguage() {
		SyndromDAO instance = SyndromDAO.getInstance();
		final List<Syndrom> result = new ArrayList<Syndrom>();

		List<PersistenceWhereParameter> parameters = new ArrayList<PersistenceWhereParameter>();
		String language = Configuration.currentLanguage;
		parameters.add(new PersistenceWhereParameter(instance.LANGUAGE, language));

		instance.getPersistenceDAO().queryRecords(instance.TABLE_NAME, parameters,
				new PersistenceQueryListener() {
					@Override
					public void didReadRow(Cursor cursor, int rowIndex) {
						Syndrom entity = SyndromDAO.convertToEntity(cursor);
						Log.d("SynApplication", "Name: " + entity.getName());
						result.add(entity);
					}

				});
		return result;
	}

	/**
	 * Filters on the stored letter column and the current language together, so a letter gives no
	 * rows from other languages.
	 */
	public static List<Syndrom> getSyndromesByLetter(String letter) {
		SyndromDAO instance = SyndromDAO.getInstance();
		final List<Syndrom> result = new ArrayList<Syndrom>();
		Log.d("getSyndromesByLetter", "Letter: " + letter);
		
		List<PersistenceWhereParameter> parameters = new ArrayList<PersistenceWhereParameter>();
		parameters.add(new PersistenceWhereParameter(instance.LETTER, letter));
		String language = Configuration.currentLanguage;
		parameters.add(new PersistenceWhereParameter(instance.LANGUAGE, language));

		instance.getPersistenceDAO().queryRecords(instance.TABLE_NAME, parameters,
				new PersistenceQueryListener() {
					@Override
					public void didReadRow(Cursor cursor, int rowIndex) {
						Syndrom entity = SyndromDAO.convertToEntity(cursor);
						Log.d("SynApplication", "Name: " + entity.getName());
						result.add(entity);
					}

				});
		return result;
	}

	/**
	 * Groups the rows of the language by the first char of the name, in the order getSyndromes
	 * returns them. A new group starts at each change of that char, so rows must already be sorted
	 * by name.
	 */
	public static List<SyndromeHolder> getHolderList(String language) {
		
		List<SyndromeHolder> holders = new ArrayList<SyndromeHolder>();
		List<Syndrom> syndromes = new ArrayList<Syndrom>();
		SyndromeHolder holder = new SyndromeHolder();
		
		//Selecting all syndromes
		List<Syndrom> list = SyndromDAO.getSyndromes();
		
		boolean firstTime = true;
		// 65 is 'A' in ASCII/Unicode, so grouping starts at 'A' and moves to the letter of the row
		// that changes it, e.g. 65 gives "A" and a row "Cri Du Chat" then gives "C".
		int letterCode = 65;
		String letter = "";
		List<Syndrom> auxList = new ArrayList<Syndrom>();
		//Adding syndromes to their corresponding holder
		for (Syndrom syndrom : list) {
			// Filters on the language argument, not on Configuration.currentLanguage, and does so
			// in memory after loading every row.
			if (!language.equals(syndrom.getLanguage())) continue;
			// Reads the first character of the name; a null or empty name throws here.
			char syndromeLetter = syndrom.getName().toCharArray()[0];
			// On a change of letter, letter still holds the previous group's character when the
			// else branch runs, because letterCode is updated only afterward.
			letter = String.valueOf( (char) (letterCode));
			String iterationLetter = String.valueOf(syndromeLetter);
			if (letter.equals(iterationLetter)) {
				// Only a first group of 'A' opens here; the letter change below opens the others,
				// each with its own new holder and list.
				if(firstTime) {
					holder = new SyndromeHolder();
					auxList = new ArrayList<Syndrom>();
					firstTime = false;
				}
				Log.d("getHolderList", "Letter: " + letter);
				auxList.add(syndrom);
			}
			else {
				// The row that changes the letter closes the open group and starts its own.
				if (!firstTime) {
					holder.setLetter(letter);
					holder.setSyndromes(auxList);
					holders.add(holder);
				}
				// The char widens to its code, so the next letter check and the final holder use
				// this row's letter.
				letterCode = syndromeLetter;
				holder = new SyndromeHolder();
				auxList = new ArrayList<Syndrom>();
				auxList.add(syndrom);
				firstTime = false;
			}

		}
		// Closes the last open group. If no row matched the language, firstTime stays true and an
		// empty list is returned. Example: "Angelman", "Alport", "Cri", "Down" give three holders,
		// A with two rows, then C and D.
		if (!firstTime) {
			holder.setLetter(String.valueOf((char) letterCode));
			holder.setSyndromes(auxList);
			holders.add(holder);
		}
		return holders;
	}

	
	/**
	 * Matches the criteria anywhere in the name, e.g. "Down" becomes "%Down%"; language and letter
	 * are not filtered.
	 */
	public static List<Syndrom> search(String criteria) {
		final List<Syndrom> result = new ArrayList<Syndrom>();
		SyndromDAO instance = SyndromDAO.getInstance();
		String criteriaLike = "%" + criteria + "%";
		List<PersistenceWhereParameter> parameters = new ArrayList<PersistenceWhereParameter>();
		parameters.add(new PersistenceWhereParameter(instance.NAME, "LIKE",
				criteriaLike));
		instance.getPersistenceDAO().queryRecords(instance.TABLE_NAME,
				parameters, new PersistenceQueryListener() {
					@Override
					public void didReadRow(Cursor cursor, int rowIndex) {
						Syndrom entity = SyndromDAO.convertToEntity(cursor);
						result.add(entity);
					}
				});
		return result;
	}
	
	/**
	 * Combines the substring match on name with exact matches on the stored letter and the current
	 * language.
	 */
	public static List<Syndrom> searchByLetter(String criteria, String letter) {
		final List<Syndrom> result = new ArrayList<Syndrom>();
		SyndromDAO instance = SyndromDAO.getInstance();
		String criteriaLike = "%" + criteria + "%";
		List<PersistenceWhereParameter> parameters = new ArrayList<PersistenceWhereParameter>();
		parameters.add(new PersistenceWhereParameter(instance.NAME, "LIKE",
				criteriaLike));
		parameters.add(new PersistenceWhereParameter(instance.LETTER, letter));
		String language = Configuration.currentLanguage;
		parameters.add(new PersistenceWhereParameter(instance.LANGUAGE, language));

		instance.getPersistenceDAO().queryRecords(instance.TABLE_NAME,
				parameters, new PersistenceQueryListener() {
					@Override
					public void didReadRow(Cursor cursor, int rowIndex) {
						Syndrom entity = SyndromDAO.convertToEntity(cursor);
						result.add(entity);
					}
				});
		return result;
	}

	/**
	 * Returns the first row with this id, or null when none matches.
	 */
	public static Syndrom getSyndrome(int id) {
		SyndromDAO instance = SyndromDAO.getInstance();
		final List<Syndrom> result = new ArrayList<Syndrom>();
		List<PersistenceWhereParameter> parameters = new ArrayList<PersistenceWhereParameter>();
		parameters.add(new PersistenceWhereParameter(instance.ID, id));

		instance.getPersistenceDAO().queryRecords(instance.TABLE_NAME,
				parameters, new PersistenceQueryListener() {
					@Override
					public void didReadRow(Cursor cursor, int rowIndex) {
						Syndrom entity = SyndromDAO.convertToEntity(cursor);
						result.add(entity);
					}
				});
		return result.size() > 0 ? result.get(0) : null;
	}

	/**
	 * Looks up each column by name, so the column order in the table does not matter; the letter
	 * column is not read.
	 */
	protected static Syndrom convertToEntity(Cursor cursor) {
		SyndromDAO instance = SyndromDAO.getInstance();
		Log.d("SynApplication", "Convert IN");
		int id = cursor.getInt(cursor.getColumnIndex(instance.ID));
		String name = cursor.getString(cursor.getColumnIndex(instance.NAME));
		String resource = cursor.getString(cursor.getColumnIndex(instance.RESOURCE));
		String history = cursor.getString(cursor.getColumnIndex(instance.HISTORY));
		String concept = cursor.getString(cursor.getColumnIndex(instance.CONCEPT));
		String etiologyDetail = cursor.getString(cursor.getColumnIndex(instance.ETIOLOGY));
		String patology = cursor.getString(cursor.getColumnIndex(instance.PATOLOGY));
		String clinical = cursor.getString(cursor.getColumnIndex(instance.CLINICAL));
		String diagnosis = cursor.getString(cursor.getColumnIndex(instance.DIAGNOSIS));
		String treatment = cursor.getString(cursor.getColumnIndex(instance.TREATMENT));
		String phisiology = cursor.getString(cursor.getColumnIndex(instance.PHISIOLOGY));
		String transmission = cursor.getString(cursor.getColumnIndex(instance.TRANSMISSION));
		String anatomical = cursor.getString(cursor.getColumnIndex(instance.ANATOMICAL_COUNT));
		String references = cursor.getString(cursor.getColumnIndex(instance.REFERENCES));
		String language = cursor.getString(cursor.getColumnIndex(instance.LANGUAGE));

		// Arguments are positional and their order differs from the order the columns are read in,
		// so it must follow the Syndrom constructor exactly.
		return new Syndrom(id, resource, name, history, concept, etiologyDetail, clinical,
				diagnosis, treatment, references, patology, phisiology, transmission,
				anatomical, language);
	}

	/**
	 * Writes a new row whose id comes from nextId, ignoring any id the Syndrom already holds.
	 */
	public static void insert(Syndrom syndrom) {
		try {
			SyndromDAO instance = SyndromDAO.getInstance();
			List<PersistenceParameter> parameters = new ArrayList<PersistenceParameter>();
			parameters.add(new PersistenceParameter(instance.ID, SyndromDAO
					.nextId()));
			parameters.add(new PersistenceParameter(instance.NAME, syndrom
					.getName()));
			// String.valueOf stores the resource as text, matching the text column created in the
			// constructor.
			parameters.add(new PersistenceParameter(instance.RESOURCE, String
					.valueOf(syndrom.getResource())));
			parameters.add(new PersistenceParameter(instance.HISTORY, syndrom
					.getHistory()));
			parameters.add(new PersistenceParameter(instance.CONCEPT, syndrom
					.getConcept()));
			parameters.add(new PersistenceParameter(instance.ETIOLOGY, syndrom
					.getEtiology()));
			parameters.add(new PersistenceParameter(instance.PATOLOGY, syndrom
					.getPatology()));
			parameters.add(new PersistenceParameter(instance.CLINICAL, syndrom
					.getClinicalCharacteristic()));
			parameters.add(new PersistenceParameter(instance.DIAGNOSIS,
					syndrom.getDiagnosis()));
			parameters.add(new PersistenceParameter(instance.TREATMENT,
					syndrom.getTreatment()));
			parameters.add(new PersistenceParameter(instance.REFERENCES,
					syndrom.getReferences()));
			parameters.add(new PersistenceParameter(instance.PHISIOLOGY,
					syndrom.getPhisiology()));
			parameters.add(new PersistenceParameter(instance.TRANSMISSION,
					syndrom.getTransmission()));
			parameters.add(new PersistenceParameter(instance.ANATOMICAL_COUNT,
					syndrom.getAnatomicalCount()));
			// The letter is the first character of the name; an empty name throws here and reaches
			// the caller as a RuntimeException.
			parameters.add(new PersistenceParameter(instance.LETTER, syndrom
					.getName().substring(0, 1)));
			parameters.add(new PersistenceParameter(instance.LANGUAGE, syndrom
					.getLanguage()));
			instance.getPersistenceDAO().insertRecord(instance.TABLE_NAME,
					parameters);
		} catch (Exception e) {
			// Any failure is logged, then rethrown as an unchecked exception that carries only the
			// message, not the cause.
			Log.e("BaseItemDAO::insert: ", e.toString());
			throw new RuntimeException("SyndromDAO::insert: " + e.getMessage());
		}
	}

	/**
	 * Rewrites every column of the row whose id matches, setting the id to its own value and
	 * recomputing the letter from the name.
	 */
	public static void update(Syndrom syndrom) {
		try {
			SyndromDAO instance = SyndromDAO.getInstance();

			List<PersistenceWhereParameter> parametersWhere = new ArrayList<PersistenceWhereParameter>();
			parametersWhere.add(new PersistenceWhereParameter(instance.ID,	syndrom.getId()));

			List<PersistenceParameter> parameters = new ArrayList<PersistenceParameter>();
			parameters.add(new PersistenceParameter(instance.ID, syndrom.getId()));
			parameters.add(new PersistenceParameter(instance.NAME, syndrom.getName()));
			parameters.add(new PersistenceParameter(instance.RESOURCE, String.valueOf(syndrom.getResource())));
			parameters.add(new PersistenceParameter(instance.HISTORY, syndrom.getHistory()));
			parameters.add(new PersistenceParameter(instance.CONCEPT, syndrom.getConcept()));
			parameters.add(new PersistenceParameter(instance.ETIOLOGY, syndrom.getEtiology()));
			parameters.add(new PersistenceParameter(instance.PATOLOGY, syndrom.getPatology()));
			parameters.add(new PersistenceParameter(instance.CLINICAL, syndrom.getClinicalCharacteristic()));
			parameters.add(new PersistenceParameter(instance.DIAGNOSIS,	syndrom.getDiagnosis()));
			parameters.add(new PersistenceParameter(instance.TREATMENT,	syndrom.getTreatment()));
			parameters.add(new PersistenceParameter(instance.REFERENCES,syndrom.getReferences()));
			parameters.add(new PersistenceParameter(instance.PHISIOLOGY, syndrom.getPhisiology()));
			parameters.add(new PersistenceParameter(instance.TRANSMISSION, syndrom.getTransmission()));
			parameters.add(new PersistenceParameter(instance.ANATOMICAL_COUNT, syndrom.getAnatomicalCount()));
			parameters.add(new PersistenceParameter(instance.LETTER, syndrom.getName().substring(0, 1)));
			parameters.add(new PersistenceParameter(instance.LANGUAGE, syndrom. getLanguage()));
			instance.getPersistenceDAO().updateRecord(instance.TABLE_NAME, parameters, parametersWhere);
		} catch (Exception e) {
			// As in insert, the error is logged and rethrown unchecked with only its message.
			Log.e("Parameters::update: ", e.toString());
			throw new RuntimeException("SyndromDAO::update: " + e.getMessage());
		}
	}

	/**
	 * Counts all rows, with no language filter.
	 */
	public static int count() {
		SyndromDAO instance = SyndromDAO.getInstance();
		return instance.getPersistenceDAO().countRecords(
				instance.TABLE_NAME);
	}

	/**
	 * Takes the largest id in the table and adds one, e.g. ids 1, 2 and 7 give 8.
	 */
	protected static int nextId() {
		SyndromDAO instance = SyndromDAO.getInstance();
		return instance.getPersistenceDAO().max(instance.TABLE_NAME,
				instance.ID, null) + 1;
	}
	
	/**
	 * Drops the table, not just its rows, then clears the instance so the next getInstance builds
	 * the table again through the constructor.
	 */
	public static void truncate() {
		SyndromDAO instance = SyndromDAO.getInstance();
		
		
		instance.getPersistenceDAO().dropTable(instance.TABLE_NAME);
		SyndromDAO.instance = null;
	}
	
	/**
	 * Runs raw SQL straight on the native database; errors are logged at debug level and not
	 * rethrown, so the caller gets no signal of failure.
	 */
	public static void executeSQL(String sql) {
		SyndromDAO instance = SyndromDAO.getInstance();
		try {
			instance.getPersistenceDAO().getNativeDatabase().execSQL(sql);
		}
		catch (Exception e) {
			Log.d("", e.getMessage());
		}
	}

	/**
	 * Closes the native database but keeps the instance; any error while closing is logged and not
	 * rethrown.
	 */
	public static void closeDatabase() {
		try {
			SyndromDAO instance = SyndromDAO.getInstance();
			instance.getPersistenceDAO().getNativeDatabase().close();
		}
		catch (Exception e) {
			Log.d("", e.getMessage());
		}
	}
}
