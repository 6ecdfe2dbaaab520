package oracle.jbo.server;

/**
 * A SQL clause and the number of the next bind position after its bind variables.
 */
public class StmtWithBindVars
{
  public String mStmt;
  public int mNoBindVars;

  public StmtWithBindVars(String stmt, int noBindVars)
  {
    mStmt = stmt;
    mNoBindVars = noBindVars;
  }
}
