package oracle.jbo.server;

/**
 * Maps a view attribute to an attribute (getIndex) of one of the view's entities (getSourceIndex,
 * -1 when the attribute has no entity).
 */
public class MapInfo
{
  private int mIndex;
  private int mSourceIndex;

  public MapInfo(int index, int sourceIndex)
  {
    mIndex = index;
    mSourceIndex = sourceIndex;
  }

  public int getIndex()
  {
    return mIndex;
  }

  public int getSourceIndex()
  {
    return mSourceIndex;
  }
}
