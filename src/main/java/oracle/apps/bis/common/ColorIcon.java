package oracle.apps.bis.common;

import java.awt.Color;

/**
 * Supplies the colors, icons and icon tips a report shows for an image id.
 */
public interface ColorIcon
{
  public Color getTextColor(String imageId);

  public Color getColor(String imageId);

  public String getIconURL(String imageId);

  public String getIconTip(String imageId);
}
