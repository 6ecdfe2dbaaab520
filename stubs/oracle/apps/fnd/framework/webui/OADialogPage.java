/*
 * Stand-in for the page framework's dialog page (the framework and its renderer can't be had): the
 * message, type, buttons and their targets of a dialog the host shows in place of a page.
 */
package oracle.apps.fnd.framework.webui;

import java.util.Hashtable;

import oracle.apps.fnd.framework.OAException;

/**
 * Holds a dialog's settings as plain fields with getters and setters and no checks; the
 * five-argument constructor sets message type, the two messages and both button URLs, leaving
 * labels, item name, post flags and form parameters at null or false.
 */
public class OADialogPage
{
  private byte mMessageType;
  private OAException mDescriptionMessage;
  private OAException mInstructionMessage;
  private String mOkButtonUrl;
  private String mNoButtonUrl;
  private String mOkButtonItemName;
  private String mOkButtonLabel;
  private String mNoButtonLabel;
  private boolean mOkButtonToPost;
  private boolean mNoButtonToPost;
  private boolean mPostToCallingPage;
  private Hashtable mFormParameters;

  public OADialogPage()
  {
  }

  public OADialogPage(byte messageType, OAException descriptionMessage,
                      OAException instructionMessage, String okButtonUrl, String noButtonUrl)
  {
    mMessageType = messageType;
    mDescriptionMessage = descriptionMessage;
    mInstructionMessage = instructionMessage;
    mOkButtonUrl = okButtonUrl;
    mNoButtonUrl = noButtonUrl;
  }

  public byte getMessageType() { return mMessageType; }
  public void setMessageType(byte messageType) { mMessageType = messageType; }
  public OAException getDescriptionMessage() { return mDescriptionMessage; }
  public void setDescriptionMessage(OAException message) { mDescriptionMessage = message; }
  public OAException getInstructionMessage() { return mInstructionMessage; }
  public void setInstructionMessage(OAException message) { mInstructionMessage = message; }
  public String getOkButtonUrl() { return mOkButtonUrl; }
  public void setOkButtonUrl(String url) { mOkButtonUrl = url; }
  public String getNoButtonUrl() { return mNoButtonUrl; }
  public void setNoButtonUrl(String url) { mNoButtonUrl = url; }
  public String getOkButtonItemName() { return mOkButtonItemName; }
  public void setOkButtonItemName(String name) { mOkButtonItemName = name; }
  public String getOkButtonLabel() { return mOkButtonLabel; }
  public void setOkButtonLabel(String label) { mOkButtonLabel = label; }
  public String getNoButtonLabel() { return mNoButtonLabel; }
  public void setNoButtonLabel(String label) { mNoButtonLabel = label; }
  public boolean isOkButtonToPost() { return mOkButtonToPost; }
  public void setOkButtonToPost(boolean post) { mOkButtonToPost = post; }
  public boolean isNoButtonToPost() { return mNoButtonToPost; }
  public void setNoButtonToPost(boolean post) { mNoButtonToPost = post; }
  public boolean isPostToCallingPage() { return mPostToCallingPage; }
  public void setPostToCallingPage(boolean post) { mPostToCallingPage = post; }
  public Hashtable getFormParameters() { return mFormParameters; }
  public void setFormParameters(Hashtable params) { mFormParameters = params; }
}
