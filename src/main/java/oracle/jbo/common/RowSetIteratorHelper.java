/*
 * Adds a current-row field to the row-set helper's name and listener handling.
 */
package oracle.jbo.common;

import oracle.jbo.Row;

public abstract class RowSetIteratorHelper extends RowSetHelper{
  protected Row mCurrentRow = null;
}
