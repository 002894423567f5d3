/*
 * Stand-in of the device server platform's configuration database: one table, in memory. A row is
 * the query object of its table with its key fields set, so a row also finds itself.
 */
package net.syralia.dp.db;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfigTable {

	private List rows = new ArrayList();

	public synchronized Object get(SQLObj example) {
		List list = getList(example);
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized List getList(SQLObj example) {
		List list = new ArrayList();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			SQLObj row = (SQLObj) iter.next();
			if (example.matches(row))
				list.add(row);
		}
		return list;
	}

	/**
	 * A row with the same key is replaced only when replace is true; otherwise the add fails.
	 */
	public synchronized boolean add(SQLObj row, boolean replace) {
		int i = indexOf(row);
		if (i >= 0 && !replace)
			return false;
		try {
			row.store();
		} catch (IOException e) {
			return false;
		}
		if (i >= 0)
			rows.set(i, row);
		else
			rows.add(row);
		return true;
	}

	public synchronized boolean update(SQLObj row) {
		int i = indexOf(row);
		if (i < 0)
			return false;
		rows.set(i, row);
		return true;
	}

	/**
	 * Deletes every row that matches; false when none did.
	 */
	public synchronized boolean delete(SQLObj example) {
		return rows.removeAll(getList(example));
	}

	private int indexOf(SQLObj row) {
		for (int i = 0; i < rows.size(); i++) {
			if (row.matches((SQLObj) rows.get(i)))
				return i;
		}
		return -1;
	}
}
