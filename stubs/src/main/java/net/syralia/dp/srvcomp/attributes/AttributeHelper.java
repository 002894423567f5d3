/*
 * Stand-in of the device server platform's attribute helper.
 */
package net.syralia.dp.srvcomp.attributes;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class AttributeHelper {

	/**
	 * The text of the first element of that tag, trimmed; null when there is none.
	 */
	public static String getText(Document doc, String tag) {
		NodeList list = doc.getElementsByTagName(tag);
		if (list.getLength() == 0)
			return null;
		return list.item(0).getTextContent().trim();
	}
}
