package oracle.spatial.rdf.client.jena;

/**
 * Constants shared by the Jena adapter classes.
 */
public class Constants {

	/**
	 * Two lower-case hex digits for each unsigned byte value 0..255, e.g. HEXMAP[171] is "ab".
	 */
	public static final String[] HEXMAP = new String[256];
	static {
		for (int i = 0; i < 256; i++)
			HEXMAP[i] = Character.forDigit(i >> 4, 16) + "" + Character.forDigit(i & 0xf, 16);
	}
}
