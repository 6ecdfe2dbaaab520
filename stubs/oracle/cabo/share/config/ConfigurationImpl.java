/*
 * Stand-in for the UI toolkit's named configuration (the toolkit can't be had): it holds only its
 * name; no configuration is read.
 */
package oracle.cabo.share.config;

public class ConfigurationImpl
{
  final String _name;

  public ConfigurationImpl(String name)
  {
    _name = name;
  }
}
