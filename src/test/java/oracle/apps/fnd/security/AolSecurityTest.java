/*
 * Round-trip checks on the security helpers, with no database. Each cipher must return the plain
 * text under the key it was made with and refuse or change it under another key. Hashes must
 * compare equal only for equal text. Outgoing URLs must get an oas= signature over the page name
 * and query. The HTML inspector must flag script tags and event attributes.
 */
package oracle.apps.fnd.security;

import static org.junit.Assert.*;

import org.junit.Test;

public class AolSecurityTest {
  /**
   * encrypt takes the text first and the key second, while decrypt takes the key first. A wrong
   * key and malformed cipher text both give null.
   */
  @Test public void decryptsWithTheKeyItWasEncryptedWithAndNothingElse() {
    AolSecurity sec = new AolSecurity();
    String enc = sec.encrypt("APPS", "SYSADMIN/SYSADMIN");
    assertNotEquals("APPS", enc);
    assertEquals("APPS", sec.decrypt("SYSADMIN/SYSADMIN", enc));
    assertNull(sec.decrypt("SYSADMIN/WRONG", enc));
    assertNull(sec.decrypt("SYSADMIN/SYSADMIN", "INVALID"));
  }

  @Test public void urlEncryptedTextDecryptsUnderItsKey() throws Exception {
    AolSecurity sec = new AolSecurity();
    String enc = sec.URLEncrypt("order=17&amount=250", "Shop-Key");
    assertNotEquals("order=17&amount=250", enc);
    assertEquals("order=17&amount=250", sec.URLDecrypt(enc, "Shop-Key"));
  }

  @Test public void webSessionManagerProcDecryptsWhatItEncrypted() {
    String enc = WebSessionManagerProc.encrypt("Pin 2468", "ProcKey");
    assertEquals("Pin 2468", WebSessionManagerProc.decrypt(enc, "ProcKey"));
    assertNull(WebSessionManagerProc.decrypt(enc, "OtherKey"));
  }

  @Test public void hashesCompareEqualOnlyForTheSameText() {
    AolSecurity sec = new AolSecurity();
    // compareHash answers with the strings "T" and "F", not a boolean.
    assertEquals("T", sec.compareHash("secret", sec.hash("secret")));
    assertEquals("F", sec.compareHash("secret2", sec.hash("secret")));
  }

  @Test public void httpDataRoundTripsUnderAKeyAndRejectsAnother() throws Exception {
    String enc = HTTPData.encrypt("KEY1", "user=7&resp=20");
    assertEquals("user=7&resp=20", HTTPData.decrypt("KEY1", enc));
    // Under a wrong key, decrypting may throw or return other text; either outcome passes, and
    // only getting the original text back fails.
    try {
      assertNotEquals("user=7&resp=20", HTTPData.decrypt("KEY2", enc));
    } catch (Exception expected) {
    }
  }

  @Test public void outgoingUrlsAreSignedOverPageAndQuery() {
    HMAC mac = new HMAC(Utils.BASE64_URL);
    mac.setKey(new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
    // The MAC covers the page file name and query without the /OA_HTML/ prefix. For
    // /OA_HTML/Page.jsp?x=1 it signs Page.jsp?x=1, and the result is appended after &oas=.
    String url = Utils.processOutgoingURL("/OA_HTML/Page.jsp?x=1", mac);
    assertTrue(url, url.startsWith("/OA_HTML/Page.jsp?x=1&oas="));
    assertEquals(mac.getHMAC("Page.jsp?x=1", Utils.BASE64_URL), url.substring(url.indexOf("&oas=") + 5));
  }

  @Test public void aFrameRedirectUrlIsSignedOverItsRedirectPage() {
    HMAC mac = new HMAC(Utils.BASE64_URL);
    mac.setKey(new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
    // For frameRedirect.jsp, the signed text is the redirect target's file name, Page.jsp,
    // followed by the frame page's own query.
    String url = Utils.processOutgoingURL("/OA_HTML/frameRedirect.jsp?redirect=/OA_HTML/Page.jsp", mac);
    assertEquals("/OA_HTML/frameRedirect.jsp?redirect=/OA_HTML/Page.jsp&oas="
        + mac.getHMAC("Page.jsp?redirect=/OA_HTML/Page.jsp", Utils.BASE64_URL), url);
  }

  @Test public void base64DecodesAShortValueFollowedByANewline() throws Exception {
    // The trailing newline must be skipped when decoding a padded one-byte value.
    assertEquals("A", Base64.decode("QQ==\n"));
  }

  @Test public void htmlProcessorFindsScriptTagsAndEventAttributes() {
    HTMLProcessor p = new HTMLProcessor(HTMLProcessor.INSPECT);
    p.process("<b>ok</b><script>alert(1)</script>");
    assertEquals(1, p.getBadTags().size());
    // Each input gets a fresh processor, so bad tags found earlier do not add to the next count.
    p = new HTMLProcessor(HTMLProcessor.INSPECT);
    p.process("<b onclick=\"x()\">ok</b>");
    assertEquals(1, p.getBadTags().size());
    p = new HTMLProcessor(HTMLProcessor.INSPECT);
    p.process("<b>fine</b>");
    assertEquals(0, p.getBadTags().size());
  }
}
