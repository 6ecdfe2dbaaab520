/*
 * Drives the mobile sync client through a transport built in the test, an HTTP server from
 * SyncAnswer, and a port with nothing listening. It also checks option parsing, saved user info
 * and the background agent. Each test gets its own temporary mobile directory. doSync runs
 * numbered stages, reports progress to listeners and sends the user through the transport.
 * Failures surface as SyncException codes, which BGSyncControl also reports as the last sync
 * error.
 */
package oracle.lite.mSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lite.SyncAnswer;

import org.eclipse.jetty.server.Server;
import org.junit.Test;

/** Needs the native stand-in (stubs/oracle/lite/mSync/build-native.sh) on LD_LIBRARY_PATH. */
public class SyncTest
{
  private static String mobilePath() throws Exception
  {
    File dir = Files.createTempDirectory("mobile").toFile();
    // deleteOnExit removes a directory only if it is empty at exit, which is why a test deletes
    // the store file it leaves behind.
    dir.deleteOnExit();
    return dir.getPath();
  }

  @Test
  public void syncRunsItsStagesThroughTheTransportAndCanBeAborted() throws Exception
  {
    String mu = mobilePath();
    SyncOption opt = new SyncOption(mu);
    opt.setUser("U1", "pw");
    final Sync sync = new Sync(opt);
    final List<String> calls = new ArrayList<String>();
    sync.addProgressListener(new SyncProgressListener() {
      // Only a stage's completion at 100 percent is recorded, so each stage appears once.
      public void progress(int stage, int percent) { if (percent == 100) calls.add("stage" + stage); }
    });
    sync.setTransport(new SyncOpenTransport() {
      public void connect() { calls.add("connect"); }
      public void disconnect() { calls.add("disconnect"); }
      public void write(byte[] b, int size, int packId) { calls.add(new String(b, 0, size)); }
      // Reading returns 0 bytes, so no answer arrives, and the sync still completes all six
      // stages.
      public int read(byte[] b, int size, int packId) { return 0; }
    });
    sync.doSync();
    // Stages 0 and 1 end before the transport is used. Connect, one write of the user as
    // USER=...&PASSWORD=..., and disconnect all happen before stage 2 reports completion.
    assertEquals("[stage0, stage1, connect, USER=U1&PASSWORD=pw, disconnect, stage2, stage3, stage4, stage5]",
                 calls.toString());

    // A second listener aborts during stage 1, so this run must fail with code -9318.
    sync.add(new SyncProgressListener() {
      public void progress(int stage, int percent) { if (stage == 1) sync.abort(); }
    });
    try
    {
      sync.doSync();
      fail("not aborted");
    }
    catch (SyncException e)
    {
      assertEquals(-9318, e.getErrorCode());
    }
    // A new control object on the same directory reports the aborted run's code and U1 as the
    // client id.
    BGSyncControl agent = new BGSyncControl(mu);
    assertEquals(-9318, agent.getStatus().lastSyncError);
    assertEquals("U1", agent.getStatus().clientId);
    agent.close();
    sync.close();
  }

  @Test
  public void syncOverHttpIsJudgedByTheAnswer() throws Exception
  {
    SyncOption opt = new SyncOption(mobilePath());
    Sync sync = new Sync(opt);
    // The port is freed as soon as the socket closes, so the sync finds nothing listening and
    // fails with -2.
    int nothing;
    try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
    {
      nothing = free.getLocalPort();
    }
    opt.setUser("U1", "pw");
    opt.setTransportParam("server=http://127.0.0.1:" + nothing + "/mobile/sync");
    try
    {
      sync.doSync();
      fail("synced with nothing listening");
    }
    catch (SyncException e)
    {
      assertEquals(-2, e.getErrorCode());
    }
    // Serves on a free port and accepts only the user and password in the map.
    Server answer = SyncAnswer.start(0, Collections.singletonMap("U1", "pw"));
    try
    {
      opt.setTransportParam("server=http://127.0.0.1:" + answer.getConnectors()[0].getLocalPort() + "/mobile/sync");
      opt.setUser("U1", "wrong");
      try
      {
        sync.doSync();
        fail("synced with a wrong password");
      }
      catch (SyncException e)
      {
        // A rejected password gives -1, which keeps it apart from the -2 of an unreachable server.
        assertEquals(-1, e.getErrorCode());
      }
      opt.setUser("U1", "pw");
      sync.doSync();
      // The server's reply is kept in the LASTREPLY sync property.
      assertTrue(opt.getSyncProperty("LASTREPLY").startsWith("synced U1;"));
    }
    finally
    {
      answer.stop();
      sync.close();
    }
  }

  @Test
  public void userInfoIsSavedForTheNextRun() throws Exception
  {
    String mu = mobilePath();
    SyncOption opt = new SyncOption(mu);
    opt.setUser("SAVED", "pw");
    // Saved and then closed, so a new SyncOption on the same directory reads the user back.
    opt.save();
    opt.close();
    assertEquals("SAVED", new SyncOption(mu).getUser());
    // Removes the store file so the temporary directory is empty and deleteOnExit can delete it.
    new File(mu, "msync_store").delete();
  }

  @Test
  public void optionsAreCheckedAndParsed() throws Exception
  {
    SyncOption opt = new SyncOption(mobilePath());
    try
    {
      opt.setUser("U", "");
      fail("empty password accepted");
    }
    catch (SyncException e)
    {
      assertEquals("Invalid password", e.getErrorMessage());
    }
    try
    {
      // Proxy settings without a server= entry are rejected as an invalid URL.
      opt.setTransportParam("proxy=p;proxyPort=81");
      fail("no server accepted");
    }
    catch (SyncException e)
    {
      assertEquals("Invalid url", e.getErrorMessage());
    }
    opt.setTransportParam("server=srv;cookie=c");
    opt.setUser("U", "pw");
    opt.setSyncProperty("DEVTAG", "d1");
    assertEquals("d1", opt.getSyncProperty("DEVTAG"));
    try
    {
      // A fresh directory has no user set, so doSync fails with a message that mentions the user.
      new Sync(new SyncOption(mobilePath())).doSync();
      fail("synced without a user");
    }
    catch (SyncException e)
    {
      assertTrue(e.getErrorMessage().contains("user"));
    }
    opt.close();
  }

  @Test
  public void proxyPortsAboveShortRangeAreTaken() throws Exception
  {
    SyncOption opt = new SyncOption(mobilePath());
    // 50000 is above the 32767 limit of a signed short, yet it is accepted and returned unchanged.
    opt.setTransportParam("server=srv;proxy=px;proxyPort=50000");
    assertEquals("server=srv;proxy=px;proxyPort=50000", opt.getTransportParam());
    try
    {
      // An empty proxyPort value is rejected.
      opt.setTransportParam("server=srv;proxyPort=");
      fail("empty port accepted");
    }
    catch (SyncException e)
    {
      assertEquals("Invalid proxy port", e.getErrorMessage());
    }
    opt.close();
  }

  @Test
  public void agentStartsStopsAndReportsMessages() throws Exception
  {
    BGSyncControl agent = new BGSyncControl(mobilePath());
    agent.disable();
    try
    {
      agent.start();
      fail("disabled agent started");
    }
    catch (SyncException e)
    {
      // The refused start leaves the agent disabled.
      assertTrue(!agent.isEnabled());
    }
    agent.enable();
    agent.start();
    agent.stop();
    List<Integer> ids = new ArrayList<Integer>();
    BGSyncMsg m;
    // Collects message ids until AGENT_STOPPED arrives; the ones before it must include
    // AGENT_STARTED.
    while ((m = agent.getMessage()).id != BGSyncMsg.AGENT_STOPPED)
      ids.add(m.id);
    assertTrue(ids.contains(BGSyncMsg.AGENT_STARTED));
    agent.close();
  }
}
