package oracle.jbo.client.remote;

import oracle.jbo.ComponentObject;
import oracle.jbo.common.PiggybackEntry;

/**
 * Client proxy of a component object of a remote application module. A proxy class of a custom
 * component extends it, is built with its module as the only constructor argument, and is then
 * initialized with init.
 */
public class ComponentUsageImpl implements ComponentObject {
  protected ApplicationModuleImpl mAM = null;
  protected int mId;
  protected String mName;
  protected String mFullName;
  protected String mDefName;
  protected String mDefFullName;

  ComponentUsageImpl(ApplicationModuleImpl am, int id, String name, String fullName,
                     String defName, String defFullName) {
    init(am, id, name, fullName, defName, defFullName);
  }

  protected ComponentUsageImpl() {}

  /**
   * Registers the proxy under its remote id with the module.
   */
  protected void init(ApplicationModuleImpl am, int id, String name, String fullName,
                      String defName, String defFullName) {
    mAM = am;
    mId = id;
    mName = name;
    mFullName = fullName;
    mDefName = defName;
    mDefFullName = defFullName;
    mAM.registerObject(mId, this);
  }

  public String getName() {
    return mName;
  }

  public String getFullName() {
    return mFullName;
  }

  public String getDefName() {
    return mDefName;
  }

  public String getDefFullName() {
    return mDefFullName;
  }

  int getRemoteId() {
    return mId;
  }

  /**
   * Drops the proxy from its module and removes the component on the server.
   */
  public void remove() {
    mAM.removeAndUnregisterObject(mId);
  }

  public ApplicationModuleImpl getApplicationModule() {
    return mAM;
  }

  /**
   * Takes one piggybacked change of the server component; a proxy with state of its own applies
   * it here.
   */
  protected void update(PiggybackEntry entry) {
  }

  /**
   * Called once all the changes of a reply were given to update.
   */
  protected void refresh() {
  }
}
