/*
 * Orders strings by length first and alphabetically within equal lengths, so ab sorts before abc
 * and abc sorts before abd.
 */
package oracle.apps.bis.pmv.common;

import java.util.Comparator;

import java.io.Serializable;

import oracle.apps.fnd.common.VersionInfo;

public class LengthComparator implements Comparator,Serializable
{

    public static final String RCS_ID="$Header: LengthComparator.java 115.10 2002/01/23 16:50:28 cuser ship     $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common.LengthComparator" );

  /**
   * Non-string arguments, or a string paired with a non-string, compare as equal (0); among
   * strings, compareTo settles equal lengths, so only identical strings return 0.
   */
  public int compare(Object o, Object o2){
      if(o instanceof String && o2 instanceof String){
       String s1= (String)o;
       String s2 = (String)o2;
       if(s1.length() <s2.length() ){
         return -1;
       }else if(s1.length() >s2.length() ){
         return 1;
       } else  if( s1.length() == s2.length())
         return (s1.compareTo(s2));
      }
      return 0;
    }

  /**
   * Every LengthComparator orders alike, so any instance equals any other.
   */
  public boolean equals(Object o){
      if( !(o instanceof LengthComparator )){
        return false;
      }
      return true;
    }

}
