/*
 * Tests the data layer on the seeded table. SyndromDAO is tested for lookups by letter, language,
 * text and id, and for insert and update. All of its queries follow the static
 * Configuration.currentLanguage, except search, which spans both languages. PersistenceDAO is
 * tested on its own "rules.db" database: the WHERE clause and its bound values, table creation,
 * counts, max and scalar lookups, and how failed creations and inserts are reported.
 */
package com.priledor.syndromes.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.priledor.syndromes.configuration.Configuration;
import com.priledor.syndromes.model.Syndrom;
import com.priledor.syndromes.model.dao.SyndromDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {

    @Test
    public void syndromesByLetterLanguageSearchAndId() {
        // With the default language, one row starts with C.
        List<Syndrom> english = SyndromDAO.getSyndromesByLetter("C");
        assertEquals(1, english.size());
        assertEquals("en", english.get(0).getLanguage());
        assertEquals(0, SyndromDAO.getSyndromesByLetter("B").size());

        // Setting the static field alone switches every later letter and language query to
        // Spanish.
        Configuration.currentLanguage = "es";
        List<Syndrom> spanish = SyndromDAO.getSyndromesByLetter("C");
        assertEquals("Cri Du Chat", spanish.get(0).getName());
        assertEquals("es", spanish.get(0).getLanguage());
        // Each language is a separate row with its own id.
        assertTrue(spanish.get(0).getId() != english.get(0).getId());
        assertEquals(6, SyndromDAO.getSyndromesByLanguage().size());
        // searchByLetter needs both the text and the initial to match; "fan" under T finds
        // nothing.
        assertEquals("Marfan", SyndromDAO.searchByLetter("fan", "M").get(0).getName());
        assertEquals(0, SyndromDAO.searchByLetter("fan", "T").size());

        // search keeps both languages and ignores case.
        List<Syndrom> down = SyndromDAO.search("DOWN");
        // A search in capitals finds both languages' rows, the English one first.
        assertEquals(Arrays.asList("Down Syndrome", "Down"), Arrays.asList(down.get(0).getName(), down.get(1).getName()));
        assertEquals("Down", SyndromDAO.getSyndrome(down.get(1).getId()).getName());
        // A missing id gives null rather than an exception.
        assertNull(SyndromDAO.getSyndrome(999));
    }

    @Test
    public void insertUpdateAndLetterGroupsKeepEveryField() {
        // One group a letter, of the language's rows only: A, C, D, E, M and T.
        assertEquals(6, SyndromDAO.getHolderList("es").size());

        // The Spanish setting makes the inserted row and the letter lookup below Spanish.
        Configuration.currentLanguage = "es";
        // Index 1 is the second Turner match; renamed and inserted, it becomes a new row found
        // under N.
        Syndrom noonan = SyndromDAO.search("Turner").get(1);
        noonan.setName("Noonan");
        noonan.setTransmission("Autosómica dominante");
        SyndromDAO.insert(noonan);
        Syndrom stored = SyndromDAO.getSyndromesByLetter("N").get(0);
        assertEquals("Autosómica dominante", stored.getTransmission());
        stored.setTransmission("De novo");
        // update writes the changed field back to the stored row's id, as the reload by id shows.
        SyndromDAO.update(stored);
        assertEquals("De novo", SyndromDAO.getSyndrome(stored.getId()).getTransmission());
    }

    @Test
    public void whereClauseAndItsParameters() {
        // A separate database file, so tables made here don't touch the syndromes table.
        PersistenceDAO dao = new PersistenceDAO("rules.db");
        List<PersistenceWhereParameter> where = new ArrayList<>();
        where.add(new PersistenceWhereParameter("name", "LIKE", "do"));
        where.add(new PersistenceWhereParameter("language", "en"));
        // Column names are quoted, the two-argument parameter means "=", and the conditions are
        // joined with AND using placeholders.
        assertEquals("\"name\" LIKE ? AND \"language\" = ?", dao.generateWhereClause(where));
        // A LIKE value is wrapped in % on both sides, a substring match; "=" values bind as they
        // are.
        assertArrayEquals(new String[]{"%do%", "en"}, dao.getWhereParameters(where));
        // A null list yields an empty clause.
        assertEquals("", dao.generateWhereClause(null));
        // An empty list yields null parameters, not an empty array.
        assertNull(dao.getWhereParameters(new ArrayList<PersistenceWhereParameter>()));
    }

    @Test
    public void tableCreationRecordsAndCounts() {
        PersistenceDAO dao = new PersistenceDAO("rules.db");
        List<PersistenceField> fields = new ArrayList<>();
        fields.add(new PersistenceField("id", EPersistenceFieldType.PersistenceFieldTypeInteger,
                EPersistenceConstraints.PersistenceConstraintsPrimaryKey));
        fields.add(new PersistenceField("name", EPersistenceFieldType.PersistenceFieldTypeText,
                EPersistenceConstraints.PersistenceConstraintsNotNull));
        assertTrue(dao.createTable("t", fields));
        assertTrue(dao.checkIfTableExists("t"));
        // Creating an existing table reports false instead of throwing.
        assertFalse(dao.createTable("t", fields));

        List<PersistenceParameter> row = new ArrayList<>();
        row.add(new PersistenceParameter("id", 7));
        row.add(new PersistenceParameter("name", "Down"));
        dao.insertRecord("t", row);
        List<PersistenceWhereParameter> where = new ArrayList<>();
        where.add(new PersistenceWhereParameter("name", "Turner"));
        assertEquals(1, dao.countRecords("t"));
        assertEquals(0, dao.countRecords("t", where));
        // A null where list means no filter; max over the single row gives 7.
        assertEquals(7, dao.max("t", "id", null));
        // queryScalar returns -1 when no row matches.
        assertEquals(-1, dao.queryScalar("t", "id", where)); // no row
        // Counting a table that doesn't exist also returns -1.
        assertEquals(-1, dao.countRecords("missing"));

        // An unknown field type fails the creation; a null value fails the insert.
        fields.add(new PersistenceField("other", 0));
        // Field type 0 isn't a known type, so creation fails and no table is left behind.
        assertFalse(dao.createTable("u", fields));
        assertFalse(dao.checkIfTableExists("u"));
        row.set(1, new PersistenceParameter("name", null));
        try {
            dao.insertRecord("t", row);
            fail();
        } catch (RuntimeException expected) {
            // The insert throws and leaves no row, so the count stays 1.
            assertEquals(1, dao.countRecords("t"));
        }
    }
}
