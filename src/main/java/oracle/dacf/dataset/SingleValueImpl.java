package oracle.dacf.dataset;

import java.util.Locale;

import javax.infobus.ImmediateAccess;
import javax.infobus.InvalidDataException;

/**
 * A data item holding a single value.
 *
 */

public class SingleValueImpl extends DataItemImpl
                             implements ImmediateAccess
{
  private Object _value;

  public SingleValueImpl()
  {
    this(null);
  }

  public SingleValueImpl(Object obj)
  {
    _value = obj;
  }

  public Object clone()
  {
    return super.clone();           // DataItemImpl.clone()
  }

  // ImmediateAccess interface Methods

  public String getValueAsString()
  {
    Object obj = getValueAsObject();
    // A null value reads as "", so null and an empty string look the same here.
    return (obj != null) ? obj.toString() : "";
  }

  public Object getValueAsObject()
  {
    return _value;
  }

  public String getPresentationString(Locale loc)
  {
    // by default we will always return the value as a string
    return getValueAsString();
  }

  public void setValue(Object obj) throws InvalidDataException
  {
    // unwrap values given as ImmediateAccess
    Object real_obj = obj;
    // An ImmediateAccess is unwrapped one level, so its value is stored rather than the wrapper.
    // Null is stored as given, and nothing is ever rejected.
    if (obj != null
      && obj instanceof ImmediateAccess)
    {
      real_obj = ((ImmediateAccess)obj).getValueAsObject();
    }
    _value = real_obj;
  }

}
