// Stand-in for the ORB servant of a remote application module (VisiBroker platform): the server
// object that the ORB calls. It is the project's adapter as is; ApplicationModuleStub calls it in
// this JVM.
package oracle.jbo.client.remote.corba.vb;

import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.remote.AbstractRemoteApplicationModuleImpl;

class ApplicationModuleServant extends AbstractRemoteApplicationModuleImpl {
  ApplicationModuleServant(ApplicationModuleImpl adaptee) {
    super(adaptee);
  }

  ApplicationModuleServant(ApplicationModuleImpl adaptee, ApplicationModuleServant parent) {
    super(adaptee, parent);
  }
}
