/*
 * Runs one LDAP search over JNDI and returns the values of a single attribute from the first entry
 * found. Each call reloads the settings from the classpath and binds with simple authentication
 * using the url, user and password stored under the server name. The password is passed through
 * LLCrypto.decrypt first. The search follows, and the context is closed even if the search throws.
 */
package br.com.galrerix.utils.ldapv3operationsengine;

import br.com.galrerix.utils.llcrypto.LLCrypto;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * LDAP v3 searches over JNDI. Each server name has its url, user and password in
 * ldapv3operations.properties, on the classpath; the password may be stored as LLCrypto text.
 */
public class LdapV3Operations {

	//---------------------------------------------------------------------------------------------------
	public ArrayList getFirstResult(String server, String searchBase, String filter, int scope, String attribute) throws Exception {

		// Stays empty when nothing matches or when the first entry lacks the attribute.
		ArrayList ret = new ArrayList();

		Properties settings = new Properties();
		// The file is read again on every call; if it is absent, the stream is null and load
		// throws a NullPointerException.
		InputStream in = LdapV3Operations.class.getResourceAsStream("/ldapv3operations.properties");
		settings.load(in);
		in.close();

		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, settings.getProperty(server + ".url"));
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, settings.getProperty(server + ".user"));
		// Per LLCrypto's tests, decrypt returns text without its prefix unchanged, so a plain
		// password stored here also works.
		env.put(Context.SECURITY_CREDENTIALS, LLCrypto.decrypt(settings.getProperty(server + ".password")));
		// Connecting and binding happen here. A failed bind throws, for example
		// AuthenticationException, before the try, so no context is left open.
		DirContext ctx = new InitialDirContext(env);

		try {
			SearchControls controls = new SearchControls();
			controls.setSearchScope(scope);
			// Asking for just this attribute keeps every other attribute out of the reply.
			controls.setReturningAttributes(new String[] {attribute});
			NamingEnumeration results = ctx.search(searchBase, filter, controls);
			// Only the first entry found is read.
			if (results.hasMore()) {
				Attribute values = ((SearchResult) results.next()).getAttributes().get(attribute);
				// values is null when the entry lacks the attribute, so the loop then adds
				// nothing.
				for (int i=0; values!=null && i<values.size(); i++) {
					ret.add(String.valueOf(values.get(i)));
				}
			}
			results.close();
		} finally {
			ctx.close();
		}

		return ret;

	}

}
