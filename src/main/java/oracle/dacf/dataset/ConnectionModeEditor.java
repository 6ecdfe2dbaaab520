package oracle.dacf.dataset;

/**
 * Property Editor for the connect mode.
 */
public class ConnectionModeEditor extends IntTagEditor
{
   public ConnectionModeEditor()
   {
      // Three parallel arrays: the tag LOCAL, its value 0 and its Java initializer text.
      super(new String[] {"LOCAL"}, new int[] {0},
            new String[] {"SessionInfo.LOCAL"});
   }


}
