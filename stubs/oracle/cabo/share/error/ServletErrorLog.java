/*
 * Stand-in for the UI toolkit's servlet error log (the toolkit can't be had): an error log bound
 * to a servlet context; nothing is logged through it.
 */
package oracle.cabo.share.error;

import javax.servlet.ServletContext;

public class ServletErrorLog extends BaseErrorLog
{
  final ServletContext _context;

  public ServletErrorLog(ServletContext context)
  {
    _context = context;
  }
}
