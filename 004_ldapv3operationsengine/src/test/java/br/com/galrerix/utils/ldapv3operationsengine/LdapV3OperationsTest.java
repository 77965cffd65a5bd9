/*
 * Tests getFirstResult against an in-memory directory on loopback port 11389 that holds a few
 * entries added in startDirectory. The server names ITIM and WRONG are looked up in the
 * ldapv3operations.properties found on the test classpath.
 */
package br.com.galrerix.utils.ldapv3operationsengine;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.util.Arrays;

import javax.naming.AuthenticationException;
import javax.naming.directory.SearchControls;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

public class LdapV3OperationsTest {

	static InMemoryDirectoryServer server;

	//---------------------------------------------------------------------------------------------------
	@BeforeClass
	public static void startDirectory() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("DC=TIM");
		// With no schema, the custom object classes and attributes such as erRpasPDVService are
		// accepted.
		config.setSchema(null);
		config.addAdditionalBindCredentials("cn=Directory Manager", "secret");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("test", InetAddress.getLoopbackAddress(), 11389, null));
		server = new InMemoryDirectoryServer(config);
		server.add("dn: DC=TIM", "objectclass: domain", "dc: TIM");
		server.add("dn: ou=services,DC=TIM", "objectclass: organizationalUnit", "ou: services");
		// Two values of one attribute on one entry, so the result should list both in order.
		server.add("dn: erglobalid=1,ou=services,DC=TIM", "objectclass: erRpasPDVService", "errpaspathxmlmerc: a.xml", "errpaspathxmlmerc: b.xml");
		// This entry lies two levels below ou=services, so a one-level search from there cannot
		// reach it.
		server.add("dn: erglobalid=2,erglobalid=1,ou=services,DC=TIM", "objectclass: erRpasAC51Service", "errpaspathxmloper: c.xml");
		server.startListening();
	}

	//---------------------------------------------------------------------------------------------------
	@AfterClass
	public static void stopDirectory() {
		server.shutDown(true);
	}

	//---------------------------------------------------------------------------------------------------
	@Test
	public void givesTheValuesOfTheFirstEntryOneLevelBelowTheBase() throws Exception {
		// The one-level search finds the PDV entry directly under ou=services and returns both of
		// its values.
		assertEquals(Arrays.asList("a.xml", "b.xml"), new LdapV3Operations().getFirstResult("ITIM", "ou=services,DC=TIM", "(objectclass=erRpasPDVService)", SearchControls.ONELEVEL_SCOPE, "errpaspathxmlmerc"));
	}

	//---------------------------------------------------------------------------------------------------
	@Test
	public void givesAnEmptyListWhenNothingMatches() throws Exception {
		// No match gives an empty list, not an exception.
		assertEquals(0, new LdapV3Operations().getFirstResult("ITIM", "ou=services,DC=TIM", "(objectclass=erRpasAC51Service)", SearchControls.ONELEVEL_SCOPE, "errpaspathxmloper").size());
	}

	//---------------------------------------------------------------------------------------------------
	@Test(expected = AuthenticationException.class)
	public void aWrongPasswordFailsToBind() throws Exception {
		// The bind inside getFirstResult fails, so the AuthenticationException comes out before
		// any search.
		new LdapV3Operations().getFirstResult("WRONG", "ou=services,DC=TIM", "(objectclass=*)", SearchControls.ONELEVEL_SCOPE, "ou");
	}

}
