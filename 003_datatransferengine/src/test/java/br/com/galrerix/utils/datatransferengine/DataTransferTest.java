/*
 * Tests DataTransfer.searchXML on a small XML file, written afresh into a temporary folder before
 * each test, and tests lastModified on that file. Each test fills the shared arguments map with
 * the path, element names and an optional filter. The result is then compared with expected JSON.
 */
package br.com.galrerix.utils.datatransferengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataTransferTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit builds a new test object for each test method, so dt and arguments start empty every
	 * time.
	 */
	DataTransfer dt = new DataTransfer();
	File xml;
	HashMap arguments = new HashMap();

	//---------------------------------------------------------------------------------------------------
	@Before
	public void writeXML() throws Exception {
		xml = tmp.newFile("structure.xml");
		// Item 2 has Level before Codigo and no Name. Items 1 and 3 have one and two Sub elements.
		// " One " is padded so that trimming is exercised.
		Files.write(xml.toPath(), ("<Root>"
				+ "<Item><Codigo>1</Codigo><Level>1</Level><Name> One </Name><Subs><Sub><Codigo>11</Codigo></Sub></Subs></Item>"
				+ "<Item><Level>2</Level><Codigo>2</Codigo><Extra>x</Extra></Item>"
				+ "<Item><Codigo>3</Codigo><Name>Three</Name><Subs><Sub><Codigo>31</Codigo></Sub><Sub><Codigo>32</Codigo></Sub></Subs></Item>"
				+ "</Root>").getBytes("UTF-8"));
		arguments.put("filePath", xml.getPath());
	}

	//---------------------------------------------------------------------------------------------------
	void assertSearch(String expected) throws Exception {
		// Parsing the expected text and serializing it again lets it be written in org.json's
		// lenient syntax, with unquoted keys and single quotes.
		assertEquals(new JSONArray(expected).toString(), dt.searchXML(arguments));
	}

	//---------------------------------------------------------------------------------------------------
	@Test
	public void walksThePathAndRetrievesTheNamedChildren() throws Exception {
		arguments.put("searchBase", "Root,Item");
		arguments.put("elementsToRetrieve", "Codigo,Name");
		// Item 2 has no Name, so its nodes hold only Codigo, and " One " comes back trimmed.
		assertSearch("[[{nodes:[{name:'Codigo',values:'1'},{name:'Name',values:'One'}]}, {nodes:[{name:'Codigo',values:'2'}]},"
				+ "{nodes:[{name:'Codigo',values:'3'},{name:'Name',values:'Three'}]}]]");

		arguments.put("searchBase", "Root,Item,Subs,Sub");
		arguments.put("elementsToRetrieve", "Codigo");
		// The walk goes through Subs, so each of the three Sub elements is its own candidate.
		assertSearch("[[{nodes:[{name:'Codigo',values:'11'}]}, {nodes:[{name:'Codigo',values:'31'}]}, {nodes:[{name:'Codigo',values:'32'}]}]]");
	}

	//---------------------------------------------------------------------------------------------------
	@Test
	public void keepsOnlyTheCandidatesWithTheSearchValue() throws Exception {
		arguments.put("searchBase", "Root,Item");
		arguments.put("elementsToRetrieve", "Level,Codigo");
		arguments.put("searchElement", "Level");
		arguments.put("searchValue", "2");
		arguments.put("searchElementType", "node");
		// Only item 2 has Level 2, so item 1 (Level 1) and item 3 (no Level) are dropped.
		assertSearch("[[{nodes:[{name:'Level',values:'2'},{name:'Codigo',values:'2'}]}]]");
	}

	//---------------------------------------------------------------------------------------------------
	@Test(expected = Exception.class)
	public void aMissingFileThrows() throws Exception {
		// The file is named inside the temp folder but never created, so parsing it throws.
		arguments.put("filePath", new File(tmp.getRoot(), "missing.xml").getPath());
		arguments.put("searchBase", "Root,Item");
		arguments.put("elementsToRetrieve", "Codigo");
		dt.searchXML(arguments);
	}

	//---------------------------------------------------------------------------------------------------
	@Test
	public void lastModifiedChangesWithTheFile() throws Exception {
		// Explicit, widely spaced stamps ensure a difference whatever the timestamp granularity.
		xml.setLastModified(1000000000000L);
		String before = dt.lastModified(xml.getPath());
		xml.setLastModified(2000000000000L);
		assertNotEquals(before, dt.lastModified(xml.getPath()));
	}

}
