package oracle.spatial.rdf.client.jena;

/**
 * Turns the subject, predicate and object strings of a triple into the labels written to a DOT
 * graph. DotStringProcessorNoop keeps them unchanged.
 */
public interface DotStringProcessor {

	public String processSubjectString(String s);

	public String processPredicateString(String s);

	public String processObjectString(String s);
}
