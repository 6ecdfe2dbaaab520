/*
 * Implements ColorIcon with fixed answers. The only text color is red, for the "outOfTolerance"
 * image id. getColor returns null, and icon URLs and tips are empty strings, whatever id is
 * passed.
 */
package oracle.apps.bis.pmv.common;

import java.util.HashMap;

import java.awt.Color;

import oracle.apps.bis.common.ColorIcon;
import oracle.apps.fnd.common.VersionInfo;

/**
 * Supplies PMV's colors, icons and icon tips
 */
public class PMVColorIcon implements ColorIcon
{
public static final String RCS_ID="$Header: PMVColorIcon.java 115.4 2002/11/01 23:58:32 devuser2 noship $";
public static final boolean RCS_ID_RECORDED =
        oracle.apps.fnd.common.VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common");

    private HashMap         colors;
    private HashMap         iconURLs;
    private HashMap         iconTips;



    public PMVColorIcon()
    {
        colors   = new HashMap(23); //key: imageId
        iconURLs = new HashMap(23);
        iconTips = new HashMap(23);

        colors.put("outOfTolerance", Color.red);
    }

    /**
     * Returns null for any id other than "outOfTolerance".
     */
    public java.awt.Color getTextColor(String imageId)
    {
        return (Color)colors.get(imageId);
    }

    public java.awt.Color getColor(String imageId)
    {
        return null;
    }

    /**
     * Every id gets an empty string, so callers see no icon URL.
     */
    public String getIconURL(String imageId)
    {
        return "";
    }

    public String getIconTip(String imageId)
    {
        return "";
    }

}
