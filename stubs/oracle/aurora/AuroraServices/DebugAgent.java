// Stand-in for the debug agent of the database's Java VM (oracle.aurora.AuroraServices.DebugAgent), a host this
// machine lacks. start() connects to the waiting debugger at host:port (loopback in every run here) within the
// given timeout in seconds and keeps the connection until stop(); it prints what it does.
package oracle.aurora.AuroraServices;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class DebugAgent {
  private final String service;
  private Socket debugger;

  public DebugAgent(String service) {
    this.service = service;
  }

  public synchronized void start(String host, int port, int timeout) throws IOException {
    Socket s = new Socket();
    s.connect(new InetSocketAddress(host, port), timeout * 1000);
    debugger = s;
    System.out.println("Debug agent of " + service + " attached to " + host + ":" + port);
  }

  public synchronized void stop() throws IOException {
    if (debugger != null) {
      debugger.close();
      debugger = null;
    }
    System.out.println("Debug agent of " + service + " detached");
  }
}
