/*
 * Keeps one in-memory TBox per graph for the whole process. The TBox is built on first request by
 * running TBoxLoader against that graph, and the cached copy is served afterwards.
 * dropTBoxForGraph stores null for a graph, so the next request finds nothing and rebuilds it.
 */
package oracle.spatial.rdf.client.jena.ql;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.spatial.rdf.client.jena.OracleGraphBase;
import oracle.spatial.rdf.client.ql.TBox;

public class TBoxFactory {
	
	private static final TBoxFactory m_instance = new TBoxFactory();
	public static TBoxFactory getInstance() {
		return m_instance;
	}
	
	Map<OracleGraphBase, TBox> m_map = Collections.synchronizedMap(new HashMap<OracleGraphBase, TBox>());
	
	
	TBox getTboxForGos(OracleGraphBase gos) {
		TBox out = null;
		// Locking on the graph object lets only one caller load a given graph's TBox, while
		// different graphs can load concurrently.
		synchronized (gos) { // getting synch per graph -- could be improved
			out = m_map.get(gos);
			if (out == null) {
				out = new TBox();
				TBoxLoader loader = new TBoxLoader(gos, out);
				loader.loadSchemaInMem();
				m_map.put(gos, out);
			}
		}
		return out;
	}
	
	public synchronized void dropTBoxForGraph(OracleGraphBase gos) {
		m_map.put(gos, null); 
	}

}
