/*
 * Builds report filter lists of "code_description" strings from a security-level string, by
 * matching the codes it names against hierarchy levels read from an XML file.
 * getCodeAndDescriptionList splits the security string into per-level code lists, gets the XML
 * path from an LDAP lookup in getFilePath, and asks getEstructureList for each level that has
 * codes. getEstructureList serves levels from the shared DataTransfer buffer `dt`, keyed by type
 * and level. It calls buildEstructures to rebuild every level of that type when an entry is
 * missing or the file's last-modified stamp no longer matches the stored one. buildEstructures
 * runs one searchXML per level and turns the hits into Codigo/Descricao objects through
 * buildArrayElements.
 */
package br.com.galrerix.utils.oracleretailreports;

import br.com.galrerix.utils.datatransferengine.DataTransfer;
import br.com.galrerix.utils.ldapv3operationsengine.LdapV3Operations;

import java.util.ArrayList;
import java.util.HashMap;

import javax.naming.directory.SearchControls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenerateLists {

	//---------------------------------------------------------------------------------------------------
	static DataTransfer dt = loadDataTransfer();

	//---------------------------------------------------------------------------------------------------
	public static DataTransfer loadDataTransfer() {
		// Any construction failure is caught here so class initialisation itself does not fail.
		try {
			return new DataTransfer();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}	
	
	//---------------------------------------------------------------------------------------------------
	public static ArrayList getCodeAndDescriptionList(String type, String siglaService, String nivelSeguranca) throws Exception {

		// Entries for the special markers ("TODAS", "TOTAL CIA", "NACIONAL") are added during the
		// scan below, so they come before every code entry, in the order they appear in the
		// security string.
		ArrayList ret = new ArrayList();

		String filePath = getFilePath(type, siglaService);

		// Drops a fixed 23-character prefix and a 2-character suffix, then splits on '#'; an input
		// shorter than 25 characters throws StringIndexOutOfBoundsException.
		nivelSeguranca = nivelSeguranca.substring(23, nivelSeguranca.length()-2);
		String[] units = nivelSeguranca.split("#");

		ArrayList mercN1 = new ArrayList();
		ArrayList mercN2 = new ArrayList();
		ArrayList mercN3 = new ArrayList();
		ArrayList operN1 = new ArrayList();
		ArrayList operN2 = new ArrayList();
		ArrayList operN3 = new ArrayList();
		ArrayList operN4 = new ArrayList();

		// Character 0 picks the tree ('m' or 'o') and character 1 picks the level; the code starts
		// at index 3, so index 2 is skipped whatever it holds. For example, "mC?12" adds "12" to
		// mercN2, and "oR?7" adds "7" to operN2.
		for (int i=0; i<units.length; i++) {
			String thisUnit = units[i];
			if (thisUnit.substring(0, 1).equals("m")) {
				if (thisUnit.substring(1, 2).equals("D")) {
					mercN1.add(thisUnit.substring(3));
				}	
				if (thisUnit.substring(1, 2).equals("C")) {
					mercN2.add(thisUnit.substring(3));
				}
				if (thisUnit.substring(1, 2).equals("S")) {
					mercN3.add(thisUnit.substring(3));
				}
				
			}
			// "mTodas" also starts with 'm', but its 'T' matches no level letter, so only this
			// check acts on it.
			if (thisUnit.equals("mTodas") && type.equalsIgnoreCase("mercadologica")) {
				ret.add("TODAS");
			}
			if (thisUnit.substring(0, 1).equals("o")) {
				if (thisUnit.substring(1, 2).equals("F")) {
					operN1.add(thisUnit.substring(3));
				}
				if (thisUnit.substring(1, 2).equals("R")) {
					operN2.add(thisUnit.substring(3));
				}
				if (thisUnit.substring(1, 2).equals("U")) {
					operN3.add(thisUnit.substring(3));
				}
				// The two-character "N1".."N4" forms put the code at index 4, so "oN2?45" adds
				// "45" to operN2; N4 can only be reached through this form.
				if (thisUnit.substring(1, 3).equals("N1")) {
					operN1.add(thisUnit.substring(4));
				}
				if (thisUnit.substring(1, 3).equals("N2")) {
					operN2.add(thisUnit.substring(4));
				}
				if (thisUnit.substring(1, 3).equals("N3")) {
					operN3.add(thisUnit.substring(4));
				}
				if (thisUnit.substring(1, 3).equals("N4")) {
					operN4.add(thisUnit.substring(4));
				}				
			}
			// Each marker is honoured only for its own type, compared case-insensitively.
			if (thisUnit.equals("oTotalCIA") && type.equalsIgnoreCase("operacionalAC51")) {
				ret.add("TOTAL CIA");
			}
			if (thisUnit.equals("oNacional") && type.equalsIgnoreCase("operacional")) {
				ret.add("NACIONAL");
			}
		}

		// For each requested code, the whole level list is scanned. Output follows the security
		// string's order within a level and runs N1, then N2, then N3. A repeated code yields a
		// repeated entry, and a code missing from the file adds nothing.
		if (type.equalsIgnoreCase("mercadologica")) {

			if (mercN1.size()>0) {
				// A level is fetched only when it has requested codes. A single fetch may still
				// rebuild every level of the type in the buffer.
				JSONArray fullListMercN1 = getEstructureList(filePath, "mercadologica", 1);
				for (int i=0; i<mercN1.size(); i++) {
					for (int z=0; z<fullListMercN1.length(); z++) {
						// get throws JSONException for an entry without Codigo, which
						// buildArrayElements produces when a hit has no Codigo node.
						String cod = (String) ((JSONObject) fullListMercN1.get(z)).get("Codigo");
						if (cod.equals(mercN1.get(i))) {
							ret.add(cod + "_" + ((JSONObject) fullListMercN1.get(z)).get("Descricao"));
						}
					}
				}
			}

			if (mercN2.size()>0) {
				JSONArray fullListMercN2 = getEstructureList(filePath, "mercadologica", 2);
				for (int i=0; i<mercN2.size(); i++) {
					for (int z=0; z<fullListMercN2.length(); z++) {
						String cod = (String) ((JSONObject) fullListMercN2.get(z)).get("Codigo");
						if (cod.equals(mercN2.get(i))) {
							ret.add(cod + "_" + ((JSONObject) fullListMercN2.get(z)).get("Descricao"));
						}
					}
				}
			}
			
			if (mercN3.size()>0) {
				JSONArray fullListMercN3 = getEstructureList(filePath, "mercadologica", 3);
				for (int i=0; i<mercN3.size(); i++) {
					for (int z=0; z<fullListMercN3.length(); z++) {
						String cod = (String) ((JSONObject) fullListMercN3.get(z)).get("Codigo");
						if (cod.equals(mercN3.get(i))) {
							ret.add(cod + "_" + ((JSONObject) fullListMercN3.get(z)).get("Descricao"));
						}
					}
				}
			}

		}
		
		// Passing `type` instead of a fixed name keeps operacional and operacionalAC51 on separate
		// buffer keys.
		if (type.equalsIgnoreCase("operacional") || type.equalsIgnoreCase("operacionalAC51")) {

			if (operN1.size()>0) {
				JSONArray fullListOperN1 = getEstructureList(filePath, type, 1);
				for (int i=0; i<operN1.size(); i++) {
					for (int z=0; z<fullListOperN1.length(); z++) {
						String cod = (String) ((JSONObject) fullListOperN1.get(z)).get("Codigo");
						if (cod.equals(operN1.get(i))) {
							ret.add(cod + "_" + ((JSONObject) fullListOperN1.get(z)).get("Descricao"));
						}
					}
				}
			}

			if (operN2.size()>0) {
				JSONArray fullListOperN2 = getEstructureList(filePath, type, 2);
				for (int i=0; i<operN2.size(); i++) {
					for (int z=0; z<fullListOperN2.length(); z++) {
						String cod = (String) ((JSONObject) fullListOperN2.get(z)).get("Codigo");
						if (cod.equals(operN2.get(i))) {
							ret.add(cod + "_" + ((JSONObject) fullListOperN2.get(z)).get("Descricao"));
						}
					}
				}
			}
			
			if (operN3.size()>0) {
				JSONArray fullListOperN3 = getEstructureList(filePath, type, 3);
				for (int i=0; i<operN3.size(); i++) {
					for (int z=0; z<fullListOperN3.length(); z++) {
						String cod = (String) ((JSONObject) fullListOperN3.get(z)).get("Codigo");
						if (cod.equals(operN3.get(i))) {
							ret.add(cod + "_" + ((JSONObject) fullListOperN3.get(z)).get("Descricao"));
						}
					}
				}
			}
			
			// buildEstructures writes a level-4 buffer entry only for operacionalAC51.
			if (operN4.size()>0) {
				JSONArray fullListOperN4 = getEstructureList(filePath, type, 4);
				for (int i=0; i<operN4.size(); i++) {
					for (int z=0; z<fullListOperN4.length(); z++) {
						String cod = (String) ((JSONObject) fullListOperN4.get(z)).get("Codigo");
						if (cod.equals(operN4.get(i))) {
							ret.add(cod + "_" + ((JSONObject) fullListOperN4.get(z)).get("Descricao"));
						}
					}
				}
			}

		}

		return ret;
	}
	
	//---------------------------------------------------------------------------------------------------
	public static JSONArray getEstructureList(String filePath, String type, int nivel) throws Exception {

		// Each branch reuses a cached level only when both the list and its stored stamp exist and
		// the stamp matches the file's current one, compared case-insensitively. A null stored
		// stamp makes equalsIgnoreCase return false, which forces a rebuild.
		JSONArray list = null;
		if (type.equalsIgnoreCase("mercadologica")) {
			list = (JSONArray) dt.getValueBuffer("MercadologicaEstruturaForReportN" + nivel);
			String lastModBuffer = (String) dt.getValueBuffer("MercadologicaEstruturaForReportN" + nivel + "-XMLLastModified");
			String lastModFile = dt.lastModified(filePath);
			if (list!=null && lastModFile.equalsIgnoreCase(lastModBuffer)) {
				return list;				
			} else {
				// The rebuild refreshes every level of the type, and then the requested level is
				// read back from the buffer.
				buildEstructures(filePath, type);
				// A failed rebuild throws to the caller, so no previous entry is read back here.
				return (JSONArray) dt.getValueBuffer("MercadologicaEstruturaForReportN" + nivel);
			}
		} else if (type.equalsIgnoreCase("operacional")) {
			list = (JSONArray) dt.getValueBuffer("OperacionalEstruturaForReportN" + nivel);
			String lastModBuffer = (String) dt.getValueBuffer("OperacionalEstruturaForReportN" + nivel + "-XMLLastModified");
			String lastModFile = dt.lastModified(filePath);
			if (list!=null && lastModFile.equalsIgnoreCase(lastModBuffer)) {
				return list;				
			} else {
				buildEstructures(filePath, type);
				return (JSONArray) dt.getValueBuffer("OperacionalEstruturaForReportN" + nivel);
			}
		} else if (type.equalsIgnoreCase("operacionalAC51")) {
			list = (JSONArray) dt.getValueBuffer("OperacionalAC51EstruturaForReportN" + nivel);
			String lastModBuffer = (String) dt.getValueBuffer("OperacionalAC51EstruturaForReportN" + nivel + "-XMLLastModified");
			String lastModFile = dt.lastModified(filePath);
			if (list!=null && lastModFile.equalsIgnoreCase(lastModBuffer)) {
				return list;				
			} else {
				buildEstructures(filePath, type);
				return (JSONArray) dt.getValueBuffer("OperacionalAC51EstruturaForReportN" + nivel);
			}
		}
		// Reached only for an unrecognised type, and then it is still null because no buffer read
		// happened.
		return list;
		
	}
	
	//---------------------------------------------------------------------------------------------------
	public static String getFilePath(String type, String siglaService) {

		// Stays empty for a type other than the three handled ones, and on any lookup failure.
		String ret = "";
		
		try {

			LdapV3Operations ldap = new LdapV3Operations();

			if (type.equalsIgnoreCase("mercadologica")) {
				// Reads the first result of the entry whose object class is built from the
				// uppercased siglaService. mercadologica reads the merc path attribute and the two
				// operational types read the oper path attribute.
				ret = (String) ldap.getFirstResult("ITIM", "ou=services,erglobalid=00000000000000000000,ou=GPA,DC=TIM", "(objectclass=erRpas" + siglaService.toUpperCase() + "Service)", SearchControls.ONELEVEL_SCOPE, "errpaspathxmlmerc").get(0);
			} if (type.equalsIgnoreCase("operacional") || type.equalsIgnoreCase("operacionalAC51")) {
				ret = (String) ldap.getFirstResult("ITIM", "ou=services,erglobalid=00000000000000000000,ou=GPA,DC=TIM", "(objectclass=erRpas" + siglaService.toUpperCase() + "Service)", SearchControls.ONELEVEL_SCOPE, "errpaspathxmloper").get(0);
			}

		} catch (Exception e) {
			// Failures are printed and swallowed, so callers get an empty path instead of an
			// exception.
			System.out.println("Falha ao obter caminho para arquivo XML: " + ret + ". Detalhes: " + e + "\n");
			e.printStackTrace();
		}

		return ret;
		
	}
	
	//---------------------------------------------------------------------------------------------------
	public static void buildEstructures(String filePath, String type) throws Exception {

		try {

			// One argument map is reused for all levels; each later level overwrites only the keys
			// it sets, and the rest carry over from earlier levels.
			HashMap arguments = new HashMap();
			arguments.put("filePath", filePath);
			arguments.put("depth", "1");
			arguments.put("scope", "1");
			arguments.put("breakOnFirst", false);
			arguments.put("retrieveAttributes", false);
			arguments.put("retrieveTracking", false);
			arguments.put("retrieveBrothers", false);

			/* --------------------------------------------------------------------------------------- */
			/* N1          												                                 */
			/* --------------------------------------------------------------------------------------- */
			
			if (type.equalsIgnoreCase("operacionalAC51")) {
				// operacionalAC51 keeps the same search base for every level and selects hits
				// whose NivelEstrutura equals the level number. The other two types instead walk a
				// deeper nested path at each level and never set a search value.
				arguments.put("searchBase", "ListarComParametroResponse,ListarComParametroResult,EstruturaOperacionalOE");
				arguments.put("searchValue", "1");
				arguments.put("searchElement", "NivelEstrutura");
				arguments.put("searchElementType", "node");
				arguments.put("elementsToRetrieve", "Codigo,Nome");
			}
			if (type.equalsIgnoreCase("operacional") || type.equalsIgnoreCase("mercadologica")) {
				if (type.equalsIgnoreCase("operacional")) {
					arguments.put("elementsToRetrieve", "Codigo,Name");
					arguments.put("searchBase", "ArrayOfChainOR,ChainOR");
				}
				if (type.equalsIgnoreCase("mercadologica")) {
					arguments.put("elementsToRetrieve", "Codigo,Descricao");
					arguments.put("searchBase", "ArrayOfDivisionOR,DivisionOR");
				}
			}
			
			// The same call pattern repeats for each level: search, trim, parse, normalise, store.
			String retN1STR = dt.searchXML(arguments);
			// Drops the first and last character of the returned string so the rest parses as a
			// JSON array; a result shorter than two characters throws.
			retN1STR = retN1STR.substring(1, retN1STR.length()-1);
			JSONArray retN1 = new JSONArray(retN1STR);
			retN1 = buildArrayElements(retN1, false, null);
			if (type.equalsIgnoreCase("operacional")) {
				// Each level is stored under "<Type>EstruturaForReportN<level>" along with a
				// "-XMLLastModified" stamp read now, which getEstructureList later compares with
				// the file.
				dt.addValueBuffer("OperacionalEstruturaForReportN1", retN1);
				dt.addValueBuffer("OperacionalEstruturaForReportN1-XMLLastModified", dt.lastModified(filePath));
			} if (type.equalsIgnoreCase("mercadologica")) {
				dt.addValueBuffer("MercadologicaEstruturaForReportN1", retN1);
				dt.addValueBuffer("MercadologicaEstruturaForReportN1-XMLLastModified", dt.lastModified(filePath));
			} if (type.equalsIgnoreCase("operacionalAC51")) {
				dt.addValueBuffer("OperacionalAC51EstruturaForReportN1", retN1);
				dt.addValueBuffer("OperacionalAC51EstruturaForReportN1-XMLLastModified", dt.lastModified(filePath));
			}

			/* --------------------------------------------------------------------------------------- */
			/* N2          												                                 */
			/* --------------------------------------------------------------------------------------- */

			if (type.equalsIgnoreCase("operacionalAC51")) {
				arguments.put("searchValue", "2");
				arguments.put("elementsToRetrieve", "Codigo,EstruturaOperacionalPai,Nome");
			}
			if (type.equalsIgnoreCase("operacional") || type.equalsIgnoreCase("mercadologica")) {
				if (type.equalsIgnoreCase("mercadologica")) {
					// The parent fields requested here (Division, Chain, Group, Area,
					// EstruturaOperacionalPai) are not kept, because buildArrayElements copies
					// only the code and description names.
					arguments.put("searchBase", "ArrayOfDivisionOR,DivisionOR,Groups,GroupOR");
					arguments.put("elementsToRetrieve", "Codigo,Division,Descricao");
				}
				if (type.equalsIgnoreCase("operacional")) {
					arguments.put("searchBase", "ArrayOfChainOR,ChainOR,Areas,AreaOR");
					arguments.put("elementsToRetrieve", "Codigo,Chain,Name");
				}
			}
			
			String retN2STR = dt.searchXML(arguments);
			retN2STR = retN2STR.substring(1, retN2STR.length()-1);
			JSONArray retN2 = new JSONArray(retN2STR);
			retN2 = buildArrayElements(retN2, true, "EstruturaOperacionalPai");
			if (type.equalsIgnoreCase("operacional")) {
				dt.addValueBuffer("OperacionalEstruturaForReportN2", retN2);
				dt.addValueBuffer("OperacionalEstruturaForReportN2-XMLLastModified", dt.lastModified(filePath));
			} if (type.equalsIgnoreCase("mercadologica")) {
				dt.addValueBuffer("MercadologicaEstruturaForReportN2", retN2);
				dt.addValueBuffer("MercadologicaEstruturaForReportN2-XMLLastModified", dt.lastModified(filePath));
			} if (type.equalsIgnoreCase("operacionalAC51")) {
				dt.addValueBuffer("OperacionalAC51EstruturaForReportN2", retN2);
				dt.addValueBuffer("OperacionalAC51EstruturaForReportN2-XMLLastModified", dt.lastModified(filePath));
			}
			
			/* --------------------------------------------------------------------------------------- */
			/* N3          												                                 */
			/* --------------------------------------------------------------------------------------- */

			if (type.equalsIgnoreCase("operacionalAC51")) {
				arguments.put("searchValue", "3");
				arguments.put("elementsToRetrieve", "Codigo,EstruturaOperacionalPai,Nome");
			}
			if (type.equalsIgnoreCase("operacional") || type.equalsIgnoreCase("mercadologica")) {
				if (type.equalsIgnoreCase("mercadologica")) {
					arguments.put("searchBase", "ArrayOfDivisionOR,DivisionOR,Groups,GroupOR,Deps,DepOR");
					arguments.put("elementsToRetrieve", "Codigo,Group,Descricao");
				}
				if (type.equalsIgnoreCase("operacional")) {
					arguments.put("searchBase", "ArrayOfChainOR,ChainOR,Areas,AreaOR,Regions,RegionOR");
					arguments.put("elementsToRetrieve", "Codigo,Area,Name");
				}
			}
			
			String retN3STR = dt.searchXML(arguments);
			retN3STR = retN3STR.substring(1, retN3STR.length()-1);
			JSONArray retN3 = new JSONArray(retN3STR);
			retN3 = buildArrayElements(retN3, true, "EstruturaOperacionalPai");
			if (type.equalsIgnoreCase("operacional")) {
				dt.addValueBuffer("OperacionalEstruturaForReportN3", retN3);
				dt.addValueBuffer("OperacionalEstruturaForReportN3-XMLLastModified", dt.lastModified(filePath));
			} if (type.equalsIgnoreCase("mercadologica")) {
				dt.addValueBuffer("MercadologicaEstruturaForReportN3", retN3);
				dt.addValueBuffer("MercadologicaEstruturaForReportN3-XMLLastModified", dt.lastModified(filePath));
			} if (type.equalsIgnoreCase("operacionalAC51")) {
				dt.addValueBuffer("OperacionalAC51EstruturaForReportN3", retN3);
				dt.addValueBuffer("OperacionalAC51EstruturaForReportN3-XMLLastModified", dt.lastModified(filePath));
			}

			/* --------------------------------------------------------------------------------------- */
			/* N4          												                                 */
			/* --------------------------------------------------------------------------------------- */

			if (type.equalsIgnoreCase("operacionalAC51")) {
				// Only operacionalAC51 has a fourth level; the other types stop after N3.
				arguments.put("searchValue", "4");
				arguments.put("elementsToRetrieve", "Codigo,EstruturaOperacionalPai,Nome");
				String retN4STR = dt.searchXML(arguments);
				retN4STR = retN4STR.substring(1, retN4STR.length()-1);
				JSONArray retN4 = new JSONArray(retN4STR);
				retN4 = buildArrayElements(retN4, true, "EstruturaOperacionalPai");
				dt.addValueBuffer("OperacionalAC51EstruturaForReportN4", retN4);
				dt.addValueBuffer("OperacionalAC51EstruturaForReportN4-XMLLastModified", dt.lastModified(filePath));
			}

		} catch (Exception e) {
			// The exception is rethrown, so getEstructureList's caller sees it. Levels stored
			// before the failure remain in the buffer with their new stamps.
			e.printStackTrace();
			throw e;
		}		
			
	}
	
	//----------------------------------------------------------------------------------------------
	public static JSONArray buildArrayElements(JSONArray arrayXMLResult, boolean hasParent, String parentNodeName) throws JSONException {

		// Each search hit becomes one object, even an empty one, so the output has the same length
		// as the input.
		JSONArray ret = new JSONArray();
		
		for (int m = 0; m < arrayXMLResult.length(); m++) {
			
			JSONObject thisElement = new JSONObject();
			// The hit's "nodes" array holds name/values pairs. A hit without "nodes", or with a
			// non-array there, throws.
			JSONArray thisElementNodes = (JSONArray) ((JSONObject) arrayXMLResult.get(m)).get("nodes");

			for (int a = 0; a < thisElementNodes.length(); a++) {
				// Codigo keeps its name, while Nome, Name and Descricao all map to Descricao; if
				// several appear, the last in node order wins. For example, nodes Codigo "10" and
				// Nome "Loja" give {"Codigo":"10","Descricao":"Loja"}.
				if ("Codigo".equals(((JSONObject) thisElementNodes.get(a)).get("name"))) {
					thisElement.put("Codigo", ((JSONObject) thisElementNodes.get(a)).get("values"));
				}
				if ("Nome".equals(((JSONObject) thisElementNodes.get(a)).get("name"))) {
					thisElement.put("Descricao", ((JSONObject) thisElementNodes.get(a)).get("values"));
				}
				if ("Name".equals(((JSONObject) thisElementNodes.get(a)).get("name"))) {
					thisElement.put("Descricao", ((JSONObject) thisElementNodes.get(a)).get("values"));
				}
				if ("Descricao".equals(((JSONObject) thisElementNodes.get(a)).get("name"))) {
					thisElement.put("Descricao", ((JSONObject) thisElementNodes.get(a)).get("values"));
				}
			}
			
			ret.put(thisElement);
			
		}
		
		return ret;

	}		
	
}
