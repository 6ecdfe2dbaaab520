package oracle.spatial.rdf.client.jena.assembler;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;

/**
 * Helpers for declaring RDF vocabularies: build classes, properties
 * and resources from a namespace and a local name.
 */
public class Vocab {
    
    /** answer a new class with local name <code>s</code>
        @param s the shortname of the class we want, eg "Fruit"
        @return the class 
    */
    public static Resource type(String base, String s )
        { return ResourceFactory.createResource( base + s ); }
    
    /** answer a new resource with local name <code>s</code> */
    public static Resource resource(String base, String s )
        { return ResourceFactory.createResource( base + s ); }
    
    /** answer a new property with local name <code>s</code> */
    public static Property property(String base, String s )
        { return ResourceFactory.createProperty( base + s ); }
}
