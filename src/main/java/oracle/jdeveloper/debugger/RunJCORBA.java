package oracle.jdeveloper.debugger;

import oracle.OAS.System.Wrbj;

public class RunJCORBA
{
  // Pass args to Wrbj.main removing debug class name.
  public static void main(String[] args)
  {
    // args[0] is dropped. An empty args array throws NegativeArraySizeException here.
    String [] iParams = new String[args.length - 1];
    
    for (int i=1; i<args.length; i++)
    {
      iParams[i-1] = args[i];
    }
        
    Wrbj.main(iParams);
      
  }

}
