package oracle.apps.fnd.oid;

import java.util.Hashtable;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;
import javax.naming.ldap.Rdn;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.AppsLog;
import oracle.apps.fnd.common.Log;
import oracle.apps.fnd.common.ProfileStore;

/**
 * Passwords of users kept in an external directory (their stored password is
 * EXTERNAL): the user's password is checked by binding to the directory
 * (JNDI LDAP) as the user's entry. The profile LDAP_URL names the directory
 * (ldap://host:port) and LDAP_USER_DN the user's entry, with {0} for the user
 * name (uid={0},ou=people,dc=example,dc=com).
 */
public class LDAPOperations
{
    public static final String RCS_ID = "$Header: LDAPOperations.java 115.0 $";

    /** 1 if the directory accepts the user's password, -1 if not. */
    public static int validateLdapLogin(AppsContext ctx, String username, String password)
    {
        AppsLog log = ctx.getAppsLog();
        ProfileStore ps = ctx.getProfileStore();
        String url = ps == null ? null : ps.getProfile("LDAP_URL");
        String dn = ps == null ? null : ps.getProfile("LDAP_USER_DN");
        if (url == null || dn == null || username == null || password == null || password.length() == 0) {
            if (log != null && log.isEnabled(Log.EXCEPTION))
                log.write("fnd.oid.LDAPOperations", "No directory or no password for external user " + username, Log.EXCEPTION);
            return -1;
        }
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, url);
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, dn.replace("{0}", Rdn.escapeValue(username)));
        env.put(Context.SECURITY_CREDENTIALS, password);
        try {
            new InitialDirContext(env).close();
            return 1;
        }
        catch (NamingException e) {
            if (log != null && log.isEnabled(Log.EXCEPTION))
                log.write("fnd.oid.LDAPOperations", "Directory refused external user " + username + ": " + e, Log.EXCEPTION);
            return -1;
        }
    }
}
