package oracle.jbo.server;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.util.Vector;

import oracle.jbo.AttrSetValException;
import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.RowValException;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.domain.DomainInterface;
import oracle.jbo.server.rules.JbiValidator;
import oracle.jbo.server.rules.JboBaseValidator;
import oracle.jbo.server.util.JboNamedData;
import oracle.jbo.server.util.PropertyChangeEvent;
import oracle.jbo.server.xml.JboElementImpl;

/**
 * Loads validation beans.
 */
public class ValidationBeanLoader
{

   /**
   Loads a validator by the object name of its validation rule.
   @param ordName Object Name of the validation rule
   @return Returns a JbiValidator loaded based on the name of the validation rule
   */
   public static JbiValidator load(String ordName) throws JboException
   {
   	// The lazily loaded object is cast, so anything that is not a JbiValidator throws
   	// ClassCastException.
   	return (JbiValidator)MetaObjectManager.loadLazyObject
       	(ordName,null, false);
   }

   static JbiValidator loadFromXML(JboElementImpl el)
   {
      JbiValidator bean = null;

      JboElementImpl bl;
      Vector vBl = el.getChildren ("ValidationBean");

      // found stays false only when there are no ValidationBean children.
      boolean found = false;
      for (int i=0, vElemSize = vBl.size () ; (i < vElemSize); i++)
      {
         // only the first ValidationBean element is used
         bl = (JboElementImpl) vBl.elementAt (i);

         bean = loadValidatorBean (bl);
         found = true;
         break;
      }

      // An element with no ValidationBean child is an error. A child whose bean fails to build
      // raises a JboException carrying the cause.
      if (!found)
      { // Corrupted XML file!!!
         throw new JboException(oracle.jbo.CSMessageBundle.class, "26000", null);
      }

      return bean;
   }


   static JbiValidator  loadValidatorBean (JboElementImpl el)
   {
      JbiValidator bmv = null;
      try
      {
         // A missing class, a class that is not a JbiValidator, or a NamedData property that
         // cannot be set all end up in the catch.
         bmv = createNewValidatorInstance (el);
      }
      catch (Exception ex)
      {
         throw new JboException(ex);
      }

      // Only non-null beans outside the JboBaseValidator hierarchy are wrapped. Null stays null.
      if (!(bmv instanceof JboBaseValidator) && (bmv != null))
      {
         // if validator object is not derived from JboBaseValidator then

         // use JboUserValidator class getting methods delegated to the user's object
         bmv = new JboUserValidator (bmv);
      }

      return bmv;
   }


   /**
    * It is used when EntityDef/ViewObjectDef contains a validation rule
    * implemented as Java class.
    */
   static class JboUserValidator extends JboBaseValidator
      implements JbiValidator
   {
      JbiValidator mBean;

      JboUserValidator(JbiValidator object)
      {
         mBean = object;
      }

      public boolean validateValue (Object value)
      {
         return mBean.validateValue(value);
      }

      public String getDescription ()
      {
         return mBean.getDescription(); 
      }
      
      public void setDescription (String dscp)
      {
         mBean.setDescription(dscp);
      }

      public void vetoableChange (PropertyChangeEvent e)
      {
         try
         {
            mBean.vetoableChange (e);
         } 
         catch (JboException ex)
         {
            // JboExceptions pass through unchanged. Only other exceptions are converted into
            // validation exceptions.
            throw ex;
         } 
         catch (Exception ex)
         {
            String msgCode = "27011";
            // 27002 is used when the event source is a Row, and 27011 otherwise.
            if (e.getSource() instanceof Row)
            {
               msgCode = "27002";
            }

            ValidationBeanLoader.raiseException (oracle.jbo.CSMessageBundle.class, msgCode,
                   e.getSource(), e.getPropertyName (), e.getNewValue (), null, ex);
         }
      }
   }

   private static JbiValidator createNewValidatorInstance
      (JboElementImpl el)
         throws Exception
   {
      Object oo;

      String boName = el.readString
         ("BeanClass");
      // BeanClass must name a class with an accessible no-argument constructor.
      oo = Class.forName(boName).newInstance();

      JbiValidator bmv = (JbiValidator) oo;
      BeanInfo bi = Introspector.getBeanInfo (oo.getClass());

      Vector v = el.getChildren ("NamedData");
      if (v != null)
         for (int i = 0; i < v.size (); i++)
         {   // go through attribute list and set values
            JboNamedData jnd = new JboNamedData ();
            jnd.loadFromXMLFile ((JboElementImpl) v.elementAt (i));
            // NamedData children are applied to the bean in document order.
            jnd.setBeanProperty (bi, bmv);
         }

      return bmv;
   }

   /**
    * Raises a RowValException when the new value is a Row, otherwise
    * an AttrSetValException.
    *
    * @param bundleClass the message bundle class
    * @param msgCode     the message code
    * @param receiver    the entity, view row or domain the value was set on
    * @param name        the property name for the new value
    * @param newVal      the value to be set into the receiver
    * @param subCode     the message sub-code
    * @param nested      an exception to add to the details, or null
    */
   public static void raiseException(Class bundleClass, String msgCode,
                                     Object receiver, String name,
                                     Object newVal, String subCode,
                                     Exception nested)
   {
      // These defaults remain for a receiver that is not an entity, view row or domain.
      int msgNo = -1;
      String objName = null;

      // Each receiver kind takes its name from a different place: the entity definition, the view
      // object, or the domain's class.
      if (receiver instanceof EntityImpl)
      {
         msgNo = 121;
         objName = ((EntityImpl)receiver).getEntityDef().getName();
      }
      else if (receiver instanceof ViewRowImpl)
      {
         msgNo = 111;
         objName = ((ViewRowImpl)receiver).getViewObject().getName();
      }
      else if (receiver instanceof DomainInterface)
      {
         msgNo = 141;
         objName = receiver.getClass().getName();
      }
      else
      {
         Diagnostic.ASSERT(false,"Unknown source type");
      }

      JboException ex;

      // A Row value raises RowValException with that row's key. msgNo and the property name are
      // not used in that case.
      if (newVal instanceof Row)
      {
         ex = new RowValException(
            bundleClass,
            msgCode,
            objName,
            ((Row) newVal).getKey(),
            subCode);
      }
      else
      {   // raise attribute set value exception.
         ex = new AttrSetValException(
            msgNo,
            bundleClass,
            msgCode,
            objName,
            name,
            newVal,
            subCode);
      }
      // The nested exception is kept as a detail of the raised exception.
      if (nested != null)
         ex.addToDetails(nested);
      // This method never returns normally.
      throw ex;
   }
}
