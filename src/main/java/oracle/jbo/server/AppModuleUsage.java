package oracle.jbo.server;

/**
 * A nested application module of an application module definition: its name and definition.
 */
public class AppModuleUsage
{
  private String mName;
  private String mDefName;

  public AppModuleUsage(String name, String defName)
  {
    mName = name;
    mDefName = defName;
  }

  public String getName()
  {
    return mName;
  }

  public String getDefName()
  {
    return mDefName;
  }
}
