package oracle.dacf.dataset;

import javax.infobus.InvalidDataException;

/**
 * An interface supported by DataItems that support validation.
 * A DataItem implements this interface, if it supports a mechanism
 * to validate its data, the implementation of this interface reports any
 * validation errors.
 * A consumer of the DataItem that wishes to check for errors in the DataItem 
 * uses this interface
 */

public interface DataItemValidate
{
  /**
   * Throws InvalidDataException when the item's data fails validation. Returning normally means no
   * error was found.
   */
  void validateItem() throws InvalidDataException;
}
