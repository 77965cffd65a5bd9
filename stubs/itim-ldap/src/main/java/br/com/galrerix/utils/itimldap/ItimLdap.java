package br.com.galrerix.utils.itimldap;

import java.net.InetAddress;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * Stand-in for the ITIM directory server, a host these machines lack: UnboundID's in-memory
 * directory on localhost:1389, base DC=TIM, loaded from an LDIF file (by default
 * stubs/itim-ldap/itim.ldif), accepting what ldapv3operations.properties names.
 */
public class ItimLdap {

	//---------------------------------------------------------------------------------------------------
	public static void main(String[] args) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("DC=TIM");
		config.setSchema(null);
		config.addAdditionalBindCredentials("cn=Directory Manager", "secret");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ITIM", InetAddress.getLoopbackAddress(), 1389, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.importFromLDIF(true, args.length > 0 ? args[0] : "stubs/itim-ldap/itim.ldif");
		server.startListening();
		System.out.println("ITIM stand-in listening on ldap://localhost:1389");
	}

}
