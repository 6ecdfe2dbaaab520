package oracle.dacf.util;

/** Indicates to a component that it is being used at design-time.
 * Components can do the following:
 *	class mycomp
 *	{
 *	    // if we are component
 *	    static boolean inDesignTime = DesignTime.inDesignTime();
 *	    public mycomp()
 *	    {
 *		if (!(inDesignTime))
 *		{
 *		    initialize();
 *		}
 *	    }
 *	}
 */
public class DesignTime
{
  private static boolean checked = false;
  private static Class   testClass;

  /** Return true iff we are running the component in the design-time
   * environment.
   */
  public static boolean inDesignTime()
  {
    // The class lookup runs only on the first call; every later call returns the cached result.
    if (!checked)
    {
      checked = true;

      try
      {
	// Design time is detected solely by whether this class can be loaded.
	testClass = Class.forName("borland.jbuilder.addin.VersionedAddin");
      }

      catch (ClassNotFoundException e)
      {
	testClass = null;
      }
    }

    return (testClass != null);
  }
}
