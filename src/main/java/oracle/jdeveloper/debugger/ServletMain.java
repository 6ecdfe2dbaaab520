package oracle.jdeveloper.debugger;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 *  The class that creates an instance of WebServerThread, runs the server,
 *  and then listens for a shutdown notification to close it. 
 */
public class ServletMain
{
    private WebServerThread serverThread = null;

    /**
     * Entry point; args are the start file, the root dir, the config dir
     * and optional URL arguments.
     */
    public static void main(String[] args)
    {
        new ServletMain(args);
    }

    // Runs the given debugger
    public ServletMain(ServletDebugger servletDebugger)
    {
        // create a new server thread
        serverThread = new WebServerThread( 
                                servletDebugger);
            
        doServletMain();
    }
    
    // Builds the debugger from the command-line arguments
    public ServletMain(String[] args)
    {
        // create a new server thread
        serverThread = new WebServerThread(args);

        doServletMain();            
    }
    
    /**
     * Starts the server thread and sleeps until exit signal is received.
     */
    private void doServletMain ()
    {
        try 
        {
            // The server thread runs startListening while this thread blocks on port 7071 until
            // told to stop. Any exception, including failing to bind 7071, skips shutDown, is
            // reported, and the process exits with status 1.
            serverThread.start();
        
            // sleep for two seconds
            Thread.currentThread().sleep(2000);
        
            // wait for the shutdown callback, or exit on an error 
            waitForShutdownNotification();
        
            // we received the signal to shutdown the server
            serverThread.shutDown();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.exit(1);
        }

        System.exit(0);           
    }

    /**
     * Waits for Server-shutdown signal from our IDE. 
     */
    private void waitForShutdownNotification() throws java.io.IOException
    {
    boolean shuttin_down = true;
    // create a port to listen to for the kill server request
    ServerSocket welcomeSocket = new ServerSocket( 7071, 50, InetAddress.getByName("localhost"));

    try
    {
        while (shuttin_down)
        {
            Socket connectionSocket = welcomeSocket.accept();
            DataInputStream inFromClient = 
                   new DataInputStream(connectionSocket.getInputStream());

            // Only the line "7071" ends the loop; other connections are closed and waiting
            // continues. A client that sends no line makes readLine return null, and it is
            // closed like any other connection.
            if ("7071".equals(inFromClient.readLine()))
                shuttin_down = false;

            connectionSocket.close();

        }// while

        welcomeSocket.close();

    }
    catch (IOException e) {}
    }
}
