package oracle.jbo;

/**
 * Exception thrown when a ViewLinkInstance with the given name already
 * exists in the RowSetIterator that owns the parent row.
 *
*/
public
class ViewLinkAlreadyExistsException extends JboException
{
  public ViewLinkAlreadyExistsException(ViewLink vLink, RowSetIterator parentRsi,
    RowSet destRowSet) throws ClassNotFoundException
  {
    // The bundle class is loaded by name on each construction. Message 25022 takes the link,
    // iterator and row set names in that order.
    super(Class.forName("oracle.jbo.CSMessageBundle"),
      "25022",
      new Object[] {vLink.getName(), parentRsi.getName(), destRowSet.getName()});
  }

}
