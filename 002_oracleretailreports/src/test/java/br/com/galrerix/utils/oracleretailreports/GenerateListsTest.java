/*
 * Tests GenerateLists while an in-memory LDAP directory, loaded from the shared LDIF data, runs on
 * the loopback address for the whole class. Three tests check the code/description lists built for
 * each level type and service from a security-level string. One test checks that a parsed XML
 * level is reused until the file's modification time changes, and one checks the path lookup for
 * an unknown service.
 */
package br.com.galrerix.utils.oracleretailreports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

public class GenerateListsTest {

	/**
	 * Each test gets a fresh folder, deleted afterwards, for XML copies it may rewrite.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Static, so a single directory serves every test: startDirectory starts it and stopDirectory
	 * shuts it down.
	 */
	static InMemoryDirectoryServer server;

	//---------------------------------------------------------------------------------------------------
	@BeforeClass
	public static void startDirectory() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("DC=TIM");
		// With no schema, entries are stored without their object classes or attributes being
		// checked.
		config.setSchema(null);
		config.addAdditionalBindCredentials("cn=Directory Manager", "secret");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("test", InetAddress.getLoopbackAddress(), 11389, null));
		server = new InMemoryDirectoryServer(config);
		// The stand-in's data, with its paths made relative to this module's folder, where the tests run.
		String ldif = new String(Files.readAllBytes(Paths.get("../stubs/itim-ldap/itim.ldif")), "UTF-8").replace(": stubs/", ": ../stubs/");
		// The true argument clears existing entries before the import, so the directory holds
		// exactly the LDIF's entries.
		server.importFromLDIF(true, new LDIFReader(new ByteArrayInputStream(ldif.getBytes("UTF-8"))));
		server.startListening();
	}

	//---------------------------------------------------------------------------------------------------
	@AfterClass
	public static void stopDirectory() {
		// The true argument also closes any client connections still open.
		server.shutDown(true);
	}

	//---------------------------------------------------------------------------------------------------
	@Test
	public void listsTheMercadologicaLevelsAndLeavesOutMissingCodes() throws Exception {
		// The expected list puts TODAS first although mTodas comes late in the string. It keeps
		// mD_2, mC_10, mS_101 and mS_100 in that order as code_description, drops mC_99 and
		// ignores the o-entries.
		assertEquals(Arrays.asList("TODAS", "2_NÃO ALIMENTAR", "10_MERCEARIA", "101_BISCOITOS", "100_BEBIDAS"),
				GenerateLists.getCodeAndDescriptionList("mercadologica", "pdv", "erRpasNivelSeguranca=[[mD_2#mC_10#mC_99#mS_101#mS_100#mTodas#oF_1#oNacional]]"));
	}

	//---------------------------------------------------------------------------------------------------
	@Test
	public void listsTheOperacionalLevels() throws Exception {
		// Here the expected order is F, N1, R, U, not the input order: oN1_1 lands between oF_2
		// and oR_10. oTotalCIA and mD_1 add nothing for this type.
		assertEquals(Arrays.asList("NACIONAL", "2_REDE SUL", "1_REDE NORTE", "10_ÁREA CAPITAL", "110_REGIÃO OESTE"),
				GenerateLists.getCodeAndDescriptionList("operacional", "pdv", "erRpasNivelSeguranca=[[oNacional#oF_2#oR_10#oU_110#oN1_1#oTotalCIA#mD_1]]"));
	}

	//---------------------------------------------------------------------------------------------------
	@Test
	public void listsTheOperacionalAC51Levels() throws Exception {
		// For this type oTotalCIA gives TOTAL CIA and the N1 to N4 codes follow. oN4_9999 is
		// dropped and oNacional, which the operacional type used, is ignored.
		assertEquals(Arrays.asList("TOTAL CIA", "1_HIPER", "20_DIRETORIA RIO", "100_REGIONAL CAPITAL", "1001_LOJA 1001"),
				GenerateLists.getCodeAndDescriptionList("operacionalAC51", "ac51", "erRpasNivelSeguranca=[[oTotalCIA#oN1_1#oN2_20#oN3_100#oN4_1001#oN4_9999#oNacional]]"));
	}

	//---------------------------------------------------------------------------------------------------
	@Test
	public void reusesTheCachedLevelUntilTheFileChanges() throws Exception {
		// Works on a copy, so rewriting it leaves the shared data file untouched.
		File xml = tmp.newFile("mercadologica.xml");
		String content = new String(Files.readAllBytes(Paths.get("../stubs/itim-ldap/mercadologica.xml")), "UTF-8");
		Files.write(xml.toPath(), content.getBytes("UTF-8"));
		// The fixed stamps are far apart, so the later write is seen as a change whatever the file
		// system's time resolution.
		xml.setLastModified(1000000000000L);
		JSONArray cached = GenerateLists.getEstructureList(xml.getPath(), "mercadologica", 1);
		// assertSame requires the very same JSONArray object, not an equal one, which proves the
		// second call was served from the cache.
		assertSame(cached, GenerateLists.getEstructureList(xml.getPath(), "mercadologica", 1));

		// Renames one description so that a reparse can be told apart from a cache hit.
		Files.write(xml.toPath(), content.replace("NÃO ALIMENTAR", "BAZAR").getBytes("UTF-8"));
		xml.setLastModified(2000000000000L);
		// After the new stamp the call must reparse, and element 1 of the level-1 array now has
		// Descricao BAZAR.
		assertEquals("BAZAR", ((JSONObject) GenerateLists.getEstructureList(xml.getPath(), "mercadologica", 1).get(1)).get("Descricao"));
	}

	//---------------------------------------------------------------------------------------------------
	@Test
	public void givesNoPathForAnUnknownService() {
		// An unknown service gives an empty string, not null or an exception.
		assertEquals("", GenerateLists.getFilePath("mercadologica", "xyz"));
	}

}
