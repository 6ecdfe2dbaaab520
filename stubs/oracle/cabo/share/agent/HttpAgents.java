/*
 * Stand-in for the UI toolkit's browser detection (the toolkit can't be had): the agent of a
 * request, from its User-Agent header.
 */
package oracle.cabo.share.agent;

import javax.servlet.http.HttpServletRequest;

public class HttpAgents
{
  public static Agent getAgent(HttpServletRequest request)
  {
    return new Agent(request.getHeader("User-Agent"));
  }
}
