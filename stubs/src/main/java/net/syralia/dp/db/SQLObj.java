/*
 * Stand-in of the device server platform's configuration database: a query by example. Only the
 * fields that were set filter.
 */
package net.syralia.dp.db;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SQLObj {

	private Map fields = new HashMap();

	protected void set(String name, Object value) {
		fields.put(name, value);
	}

	/**
	 * True when every field set here holds the same value in the row.
	 */
	public boolean matches(SQLObj row) {
		Iterator iter = fields.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry e = (Map.Entry) iter.next();
			Object value = row.fields.get(e.getKey());
			if (e.getValue() == null ? value != null : !e.getValue().equals(value))
				return false;
		}
		return true;
	}

	/**
	 * Called when the row is stored, to read what it holds by reference.
	 */
	protected void store() throws IOException {
	}
}
