/*
 * Keeps a stack of State values. get and pop return State.NORMAL instead of failing when the stack
 * is empty, and contains finds a State anywhere in the stack through Stack.search.
 */
package oracle.apps.fnd.common;

import java.util.Stack;

import oracle.apps.fnd.metadata.DatabaseClass;

public class StateStack implements DatabaseClass {
  public static final String RCS_ID =
    "$Header: StateStack.java 115.0 2006/11/02 08:05:11 bjones noship $";
  private Stack m_stateStack = new Stack();

  public StateStack() {
  }

  /**
   * Returns false and changes nothing for null, or for the same instance already on top. Pushing
   * CREATE twice leaves one CREATE, while NORMAL, CREATE, NORMAL all go in.
   */
  public boolean push(State ss) {
    if (ss == null)
      return false;

    State top = null;
    if (!(m_stateStack.empty()))
      top = (State)m_stateStack.peek();

    if (top != null) {
      if (top == ss)
        return false;
    }

    m_stateStack.push(ss);
    return true;
  }

  public void clear() {
    m_stateStack.removeAllElements();
  }

  public State get() {
    if (!(m_stateStack.empty()))
      return (State)m_stateStack.peek();
    return State.NORMAL;
  }

  public State pop() {
    if (!(m_stateStack.empty()))
      return (State)m_stateStack.pop();
    return State.NORMAL;
  }

  public boolean contains(State ss) {
    if (m_stateStack.empty())
      return false;
    else {
      int position = m_stateStack.search(ss);
      if (position != -1)
        return true;
      else
        return false;
    }
  }
}
