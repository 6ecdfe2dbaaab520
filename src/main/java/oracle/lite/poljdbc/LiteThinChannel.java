/*
 * Opens one TCP connection to the server and keeps buffered data streams over it for the thin
 * protocol's requests and replies; the stored host and port serve only the getters.
 */
package oracle.lite.poljdbc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * The one TCP socket of a thin connection, with its two directions as data streams.
 */
class LiteThinChannel
{
  private final String hostName;
  private final int port;
  private final Socket socket;
  private final DataInputStream in;
  private final DataOutputStream out;

  LiteThinChannel(String hostName, int port) throws IOException
  {
    this.hostName = hostName;
    this.port = port;
    socket = new Socket(hostName, port);
    // Nagle delay is turned off so small requests are not held back waiting for more bytes.
    socket.setTcpNoDelay(true);
    in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
    // Bytes written here stay in the buffer until the stream is flushed.
    out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
  }

  DataInputStream getInputChannel()
  {
    return in;
  }

  DataOutputStream getOutputChannel()
  {
    return out;
  }

  String getHostName()
  {
    return hostName;
  }

  int getServerPort()
  {
    return port;
  }

  void close() throws IOException
  {
    socket.close();
  }
}
