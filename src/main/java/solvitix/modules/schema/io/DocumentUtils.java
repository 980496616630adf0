/*
 * Finds a direct child element by tag name, optionally also by an attribute value or by the value
 * of its first child node. Only immediate children are scanned, non-element nodes are skipped and
 * the first match wins.
 */
package solvitix.modules.schema.io;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DocumentUtils {

	public static Element getElement(final Element parent, final String name) {
		final NodeList list = parent.getChildNodes();
		final int s = list.getLength();
		for (int i = 0; i < s; i++) {
			if (list.item(i).getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			final Element child = (Element) list.item(i);
			if (child.getNodeName().equals(name)) {
				return child;
			}
		}
		// A missing child is an error here.
		throw new IllegalStateException("DocumentUtils.getElement");
	}

	public static Element getElement(final Element parent, final String name, final String attr, final String value) {
		final NodeList list = parent.getChildNodes();
		final int s = list.getLength();
		for (int i = 0; i < s; i++) {
			if (list.item(i).getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			final Element child = (Element) list.item(i);
			if (child.getNodeName().equals(name)) {
				if (child.getAttribute(attr).equals(value)) {
					return child;
				}
			}
		}
		throw new IllegalStateException("DocumentUtils.getElement");
	}

	public static Element getElement(final Element parent, final String name, final String firstChildValue, final boolean errorIfNotFound) {
		final NodeList list = parent.getChildNodes();
		final int s = list.getLength();
		for (int i = 0; i < s; i++) {
			if (list.item(i).getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			final Element child = (Element) list.item(i);
			if (child.getNodeName().equals(name)) {
				// Only the first child node is compared, so <col>id</col> matches "id", but
				// whitespace or a comment before the text makes another node first and the match
				// fails.
				if (child.getFirstChild() != null && firstChildValue.equals(child.getFirstChild().getNodeValue())) {
					return child;
				}
			}
		}
		// With errorIfNotFound false, a miss returns null instead.
		if (errorIfNotFound) {
			throw new IllegalStateException("DocumentUtils.getElement");
		}
		return null;
	}
}
