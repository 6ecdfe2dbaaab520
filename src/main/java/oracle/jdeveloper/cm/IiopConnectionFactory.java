/*
 * Creates an IiopConnectionWrapper after storing under "DefaultSession" a name built from ":" and
 * a counter shared by all instances, giving ":0", ":1", and so on.
 */
package oracle.jdeveloper.cm;

public class IiopConnectionFactory implements ConnectionFactory {
    private static long connNum = 0;

    public IiopConnectionFactory() {
        // Each new factory restarts the counter at 0.
        connNum = 0;
    }

    public ConnectionWrapper createConnection(ConnectionDescriptor connDesc,
				 boolean managed,
						ConnectInfoPrompter prompter,
					    ConnectionManager connMgr) throws CMException {
	String sessionName = ":" + connNum++;
        connDesc.put("DefaultSession", sessionName);
	return new IiopConnectionWrapper(connDesc, managed, prompter, connMgr);
    }
}
