/*
 * Stand-in for the UI toolkit's description of the browser a page is made for (the toolkit can't
 * be had): it holds the browser's User-Agent text.
 */
package oracle.cabo.share.agent;

public class Agent
{
  final String _userAgent;

  Agent(String userAgent)
  {
    _userAgent = userAgent;
  }
}
