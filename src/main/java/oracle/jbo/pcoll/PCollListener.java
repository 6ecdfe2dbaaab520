package oracle.jbo.pcoll;

/**
 *  Interface used to notify clients of persistance events of elements 
 */
public interface PCollListener
{

  /**
   *  Called just before the element is passivated.
   */
  public void beforePassivateElement(PCollPersistable elem);

  /**
   *  Called just after the element has been activated.
   */
  public void afterActivateElement(PCollPersistable elem);
}
