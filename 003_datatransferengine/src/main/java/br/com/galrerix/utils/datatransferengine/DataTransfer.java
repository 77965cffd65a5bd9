/*
 * Holds a per-instance key/value buffer, gives file modification stamps as text, and searches an
 * XML file, returning JSON. searchXML parses the file named in arguments and walks the
 * comma-separated searchBase names down from the root to collect candidate elements. For each
 * candidate it gathers the direct children named in elementsToRetrieve. When searchElement is
 * given, it keeps only candidates that have such a child whose text is searchValue.
 */
package br.com.galrerix.utils.datatransferengine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An in-memory buffer, file last-modified stamps and a search of XML files that returns JSON.
 */
public class DataTransfer {

	//---------------------------------------------------------------------------------------------------
	HashMap buffer = new HashMap();

	//---------------------------------------------------------------------------------------------------
	public void addValueBuffer(String key, Object value) {
		// put replaces any earlier value under the same key; getValueBuffer gives null for a key
		// never added.
		buffer.put(key, value);
	}

	//---------------------------------------------------------------------------------------------------
	public Object getValueBuffer(String key) {
		return buffer.get(key);
	}

	//---------------------------------------------------------------------------------------------------
	public String lastModified(String filePath) {
		// File.lastModified gives 0 for a missing file, so such a path yields "0" rather than an
		// exception.
		return String.valueOf(new File(filePath).lastModified());
	}

	//---------------------------------------------------------------------------------------------------
	public String searchXML(HashMap arguments) throws Exception {

		// A missing or unparsable file throws here, before anything is read from the other
		// arguments.
		Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File((String) arguments.get("filePath"))).getDocumentElement();
		// Names are not trimmed after split, so "Root, Item" would look for an element named "
		// Item".
		String[] searchBase = ((String) arguments.get("searchBase")).split(",");
		List elementsToRetrieve = Arrays.asList(((String) arguments.get("elementsToRetrieve")).split(","));
		String searchElement = (String) arguments.get("searchElement");

		// searchBase: the first name is the root element, each next one a child of the one before.
		ArrayList candidates = new ArrayList();
		// If the root's name differs from the first path name, candidates stays empty and the
		// result is [[]].
		if (root.getNodeName().equals(searchBase[0])) {
			candidates.add(root);
		}
		// Each step matches only direct children, so with Root,Item,Subs,Sub every Sub under every
		// Subs becomes a candidate, in document order.
		for (int b=1; b<searchBase.length; b++) {
			ArrayList next = new ArrayList();
			for (int c=0; c<candidates.size(); c++) {
				NodeList children = ((Node) candidates.get(c)).getChildNodes();
				for (int n=0; n<children.getLength(); n++) {
					if (children.item(n).getNodeName().equals(searchBase[b])) {
						next.add(children.item(n));
					}
				}
			}
			candidates = next;
		}

		JSONArray ret = new JSONArray();
		for (int c=0; c<candidates.size(); c++) {
			NodeList children = ((Node) candidates.get(c)).getChildNodes();
			JSONArray nodes = new JSONArray();
			// Without searchElement every candidate is kept. searchValue is compared with equals
			// against trimmed text, so it must be a String.
			boolean found = searchElement == null;
			for (int n=0; n<children.getLength(); n++) {
				String name = children.item(n).getNodeName();
				// Only a candidate with a searchElement child whose text is searchValue is kept.
				if (name.equals(searchElement) && children.item(n).getTextContent().trim().equals(arguments.get("searchValue"))) {
					found = true;
				}
				// Matches come in document order, and a repeated child name adds one entry each
				// time.
				if (elementsToRetrieve.contains(name)) {
					nodes.put(new JSONObject().put("name", name).put("values", children.item(n).getTextContent().trim()));
				}
			}
			if (found) {
				ret.put(new JSONObject().put("nodes", nodes));
			}
		}

		// The list is wrapped in one more array, e.g.
		// [[{"nodes":[{"name":"Codigo","values":"1"}]}]]. A kept candidate with no matching
		// children gives {"nodes":[]}.
		return new JSONArray().put(ret).toString();

	}

}
