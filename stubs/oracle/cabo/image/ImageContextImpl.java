/*
 * Stand-in for the UI toolkit's image context (the toolkit can't be had): holds the locale, the
 * browser, the error log and the configuration that images are made under.
 */
package oracle.cabo.image;

import oracle.cabo.share.agent.Agent;
import oracle.cabo.share.config.ConfigurationImpl;
import oracle.cabo.share.error.BaseErrorLog;
import oracle.cabo.share.nls.LocaleContext;

public class ImageContextImpl implements ImageContext
{
  private final LocaleContext _localeContext;
  final Agent _agent;
  final BaseErrorLog _errorLog;
  final ConfigurationImpl _configuration;

  public ImageContextImpl(LocaleContext localeContext, Agent agent, BaseErrorLog errorLog,
                          ConfigurationImpl configuration)
  {
    _localeContext = localeContext;
    _agent = agent;
    _errorLog = errorLog;
    _configuration = configuration;
  }

  public LocaleContext getLocaleContext()
  {
    return _localeContext;
  }
}
