// Stand-in for the application server's Java object launcher (oracle.OAS.System.Wrbj), a host this machine
// lacks: it only reports the arguments it was started with.
package oracle.OAS.System;

public class Wrbj {
  public static void main(String[] args) {
    StringBuffer line = new StringBuffer("Wrbj started with " + args.length + " argument(s):");
    for (int i = 0; i < args.length; i++)
      line.append(' ').append(args[i]);
    System.out.println(line);
  }
}
