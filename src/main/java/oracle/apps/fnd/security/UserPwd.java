/*
 * Holds an uppercased username and a password, taken either from one "user/password" string or
 * from two separate arguments; copies can be cloned, and toString prints them back joined by a
 * slash.
 */
package oracle.apps.fnd.security;

import oracle.apps.fnd.metadata.DatabaseClass;

public class UserPwd implements Cloneable , DatabaseClass {

   public static final String RCS_ID="$Header: UserPwd.java 115.6 2006/07/07 04:16:42 devbeta noship $";

   // instance variables
   private String mUsername;
   private String mPassword;

   public UserPwd( String usernamepassword ) {
      this( usernamepassword, null );
   }

   public UserPwd( String username, String password ) {
      if ( username == null ) {
         throw new IllegalArgumentException( "Null Username");
      }

      // Text before the first slash becomes the username and everything after it the password, so
      // "scott/tiger/x" gives SCOTT and "tiger/x"; the second argument is then ignored, even when
      // null.
      int index = username.indexOf("/");
      if ( index != -1 ) {
         mUsername = username.substring( 0, index).toUpperCase();
         mPassword = username.substring( index + 1 );
      } else {
         mUsername = username.toUpperCase();
         // Without a slash, a password must be passed separately.
         if (password != null ) {
            mPassword = password;
         } else {
            throw new IllegalArgumentException( "Null Password" );
         }
      }
   }

   public String getUsername() { return mUsername;}
   public String getPassword() { return mPassword;}

   public Object clone() {
      Object o = null;
      try {
         o = super.clone();
         ((UserPwd) o).mUsername = mUsername;
         ((UserPwd) o).mPassword = mPassword;
      } catch ( CloneNotSupportedException cnse ) {
         // this should not happen
         throw new InternalError();
      }

      return o;
   }

   public String toString() {
      return getUsername() + "/" + getPassword();
   }
}
