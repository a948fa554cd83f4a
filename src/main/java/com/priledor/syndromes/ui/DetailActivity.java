package com.priledor.syndromes.ui;

import android.os.Bundle;

import com.priledor.syndromes.model.Syndrom;
import com.priledor.syndromes.model.dao.SyndromDAO;

import java.util.List;

/**
 * Detail of a syndrome of table syndrome, shown as DetailActivity2 shows an online item. It is
 * opened with the row's "id", or with the "search" text, which shows the first syndrome found.
 */
public class DetailActivity extends DetailActivity2 {

	/**
	 * Returns null when the search finds nothing.
	 */
	@Override
	protected Syndrom readSyndrom(Bundle bundle) {
		if (bundle.containsKey("search")) {
			List<Syndrom> found = SyndromDAO.search(bundle.getString("search"));
			return found.isEmpty() ? null : found.get(0);
		}
		return SyndromDAO.getSyndrome(bundle.getInt("id"));
	}
}
