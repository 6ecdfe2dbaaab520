/*
 * Runs an external command in a child process and waits for it only up to a time limit, so a hung
 * child cannot block the caller forever. A static initializer reads the timeout and diagnostics
 * switch from system properties. runProc launches the process and hands it to monitorProc.
 * monitorProc starts an OutputMonitor thread on each of the child's stdout and stderr and a
 * TimedMonitor thread, then joins the TimedMonitor up to the timeout. It then either collects the
 * exit code or destroys the process and returns ERROR_TIMED_OUT.
 */
package oracle.jbo.server.util;

import java.io.IOException;
import java.io.PrintStream;

import oracle.jbo.common.Diagnostic;

/**
 * This class executes an external program in a manner
 * that will not stall the JVM if the called program locks up.
 */
public class SafeExec{

    /**
     * System property giving the timeout in whole seconds; the static initializer multiplies it by
     * 1000.
     */
    public final static String PROP_TIMEOUT =
      "jbo.safeexec.timeout";
    /**
     * Tracing and the "out: "/"err: " prefixes are enabled only when this property's value is
     * exactly "true".
     */
    public final static String PROP_DIAGNOSTICS =
      "jbo.safeexec.diagnostics";

    public final static String HLINE =
      "------------------------------------------------------------";
    /**
     * monitorProc returns 9 when the child outlives the timeout and is destroyed; runProc returns
     * 8 when the child could not be started.
     */
    public final static int ERROR_TIMED_OUT =       9;
    public final static int ERROR_COULD_NOT_EXEC = 8;

    public final static int DEFAULT_TIMEOUT =       10800; // seconds
    /**
     * Default in milliseconds: 10800 * 1000 = 10,800,000, the same span as DEFAULT_TIMEOUT
     * seconds.
     */
    private static long s_ProcessTimeout = (10800*1000); //3 hours

    private static boolean s_Diagnostics = false;

    static{
      // When the property is unset, getProperty returns null, the equals call throws, and the
      // empty catch leaves diagnostics off.
      try{
        String ss = System.getProperty(PROP_DIAGNOSTICS);
        if(ss.equals("true")){
          s_Diagnostics = true;
        }
      }catch(Exception ex){}

      try{
        // An unset or non-numeric value makes parseInt throw NumberFormatException, so the default
        // is kept; for example "60" gives 60000 ms and logs 60000ms, 60secs, 1mins.
        String p = System.getProperty(PROP_TIMEOUT);
        s_ProcessTimeout = Integer.parseInt(p) * 1000;
        Diagnostic.println("SafeExec timeout set to: " +
                     s_ProcessTimeout+"ms, "+
                     s_ProcessTimeout/1000+ "secs, "+
                     s_ProcessTimeout/60000+ "mins");
      }catch(NumberFormatException nfe){
        // Traced only if the diagnostics block above, which runs first, turned tracing on.
        traceln("Default timeout used: " +
                       s_ProcessTimeout+"ms, "+
                       s_ProcessTimeout/1000+ "secs, "+
                       s_ProcessTimeout/60000+ "mins");
      }
    }

    public static long getTimeoutMillis(){
      return(s_ProcessTimeout);
    }

    /**
     * All arguments form one command array run with the default timeout, and the JVM exits with
     * the child's status or with 8 or 9.
     */
    public static void main(String[] args){
        int ret = -1;
        if(args.length == 0){
            Usage();
        }else{
            ret = runProc(args, System.out);
            traceln("exit status was: '" + ret+"'");
            System.exit(ret);
        }
    }

    /**
     * Each array element stays one argument; the space-joined string is built only for the trace
     * message.
     */
    public static int runProc (String[] command,
                               PrintStream out,
                               long timeoutMillis){
        Process p = null;

        StringBuffer sb = new StringBuffer (20);
        for (int i = 0; i < command.length; i++)
            sb.append ((i == 0 ? "" : " ") + command[i]);

        traceln ("Running ... '" + sb + "'");

        try{
            p = Runtime.getRuntime().exec(command);
        }catch(IOException e){
            traceln(e.getMessage());
            return ERROR_COULD_NOT_EXEC;
        }
        return monitorProc(p,out,timeoutMillis);
    }

    public static int runProc(String command,
                              PrintStream out,
                              long timeoutMillis){
        Process p = null;

        traceln ("Running ... '" + command + "'");

        try{
            // This single-string form of exec splits the command at whitespace into arguments.
            p = Runtime.getRuntime().exec(command);
        }catch(IOException e){
            traceln(e.getMessage());
            return ERROR_COULD_NOT_EXEC;
        }
        return monitorProc(p,out,timeoutMillis);
    }

    public static int monitorProc(Process p, PrintStream out, long timeoutMillis){
        // Stays -1 if anything after launch throws before an exit value or timeout code is set,
        // since the outer catch only prints the stack trace.
        int retcode = -1;

        try{
            OutputMonitor oout = new OutputMonitor(p.getInputStream(),
                                                   out,
                                                   ((s_Diagnostics)?
                                                     "out: ":""));

            OutputMonitor oerr = new OutputMonitor(p.getErrorStream(),
                                                   out,
                                                   ((s_Diagnostics)?
                                                     "err: ":""));

            Thread th_stdout = new Thread(oout);
            Thread th_stderr = new Thread(oerr);

            // Draining both streams in their own threads while waiting keeps a child that writes
            // much output from blocking on a full pipe.
            th_stdout.start();
            th_stderr.start();

            TimedMonitor tmon = new TimedMonitor(p);
            Thread      th_tmon = new Thread(tmon);
            th_tmon.start();

            int count = 0;
            int control = 1000000;
            int output = (control/1000);

            // Spins, yielding, until the TimedMonitor reports it is running, so the timed join
            // below starts only after that.
            while(!tmon.isRunning()){
                // allow the TimedMonitor a chance to start polling
                Thread.yield();
                if(count < control){
                    count++;
                    if((count % output) == 0){
                    }
                }
            }

            // A timeout of 0 waits for the TimedMonitor thread with no limit; otherwise the wait
            // ends after timeoutMillis even if the child is still alive.
            if(timeoutMillis == 0){
                th_tmon.join();
            }else{
                th_tmon.join(timeoutMillis);
            }
            try{
                // exitValue throws IllegalThreadStateException while the child is alive, which is
                // how a timeout is detected here.
                retcode = p.exitValue();
                // the readers finish the output the process left in its pipes
                th_stdout.join();
                th_stderr.join();
                traceln("Process completed normally");
            }catch(IllegalThreadStateException e){
                // process is still running, destroy it
                out.println ("");
                out.println (HLINE);
                out.println ("ERROR: Process took too long ("+ timeoutMillis +
                       "ms)and was terminated.");
                out.println (HLINE);

                // On this path the reader threads are not joined before the child is killed and 9
                // is returned.
                p.destroy();
                retcode = ERROR_TIMED_OUT;
            }

            oout.m_oktorun = false;
            oerr.m_oktorun = false;
        }catch(Exception e){
            e.printStackTrace();
        }
        return(retcode);
    }

    /**
     * Uses the timeout from the property or the 3-hour default.
     */
    public static int runProc(String[] command, PrintStream out){
        return(runProc(command, out, s_ProcessTimeout));
    }

    public static int runProc(String command, PrintStream out){
        return(runProc(command, out, s_ProcessTimeout));
    }

    /**
     * Prints through Diagnostic only when diagnostics were enabled at class load.
     */
    public static void traceln(String msg){
        if(s_Diagnostics){
          Diagnostic.println(msg);
        }
    }

    public static void Usage(){
        System.out.println(HLINE);
        System.out.println("Usage:");
        System.out.println("        blah - params");
        System.out.println(HLINE);
    }
}
