package oracle.jbo.pcoll;

/**
 * Interface of the elements a PCollection holds and spills to its backing table.
 * An element keeps its persistent id, the id of the node it sits in, and whether its
 * persisted form exists and is out of date.
 */
public interface PCollPersistable
{
  /**
   * @return false while the element may not be written out (for example, in use)
   */
  public boolean canBePersisted();

  public boolean getHasBeenPersisted();
  public void setHasBeenPersisted(boolean flag);

  /**
   * @return true if the element has to be written again when it is passivated
   */
  public boolean getPCollChanged();
  public void setPCollChanged(boolean flag);

  public long getPersistentId();
  public void setPersistentId(long id);

  public long getPCollParentId();
  public void setPCollParentId(long parentId);
}
