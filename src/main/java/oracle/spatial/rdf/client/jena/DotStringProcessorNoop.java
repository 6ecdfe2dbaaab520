/*
 * An identity DotStringProcessor whose methods return their input unchanged. The private
 * constructor leaves getInstance's shared object as the only instance.
 */
package oracle.spatial.rdf.client.jena;

public class DotStringProcessorNoop implements DotStringProcessor {
	private DotStringProcessorNoop() {
	}

	public String processSubjectString(String s) {
		return s;
	}

	public String processPredicateString(String s) {
		return s;
	}

	public String processObjectString(String s) {
		return s;
	}

	private static DotStringProcessor instance = new DotStringProcessorNoop();

	public static DotStringProcessor getInstance() {
		return instance;
	}
}
