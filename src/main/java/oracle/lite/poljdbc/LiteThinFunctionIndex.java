/*
 * Fixes the function codes placed in each thin protocol request; the numbers are not contiguous,
 * so a new code cannot be inferred from its neighbours.
 */
package oracle.lite.poljdbc;

/**
 * Function codes of the thin protocol, the numbers sent as sub-protocol id of each request.
 */
interface LiteThinFunctionIndex
{
  short SQL_ALLOC_CONNECT = 1;
  short SQL_ALLOC_ENV = 2;
  short SQL_ALLOC_STMT = 3;
  short SQL_BIND_COL = 4;
  short SQL_BIND_PARAMETER = 5;
  short SQL_CANCEL = 7;
  short SQL_COL_ATTRIBUTES = 8;
  short SQL_DISCONNECT = 15;
  short SQL_DRIVER_CONNECT = 16;
  short SQL_ERROR = 18;
  short SQL_EXECUTE = 20;
  short SQL_EXTENDED_FETCH = 21;
  short SQL_FETCH = 22;
  short SQL_FREE_CONNECT = 24;
  short SQL_FREE_ENV = 25;
  short SQL_FREE_STMT = 26;
  short SQL_GET_CONNECT_OPTION = 27;
  short SQL_GET_CURSOR_NAME = 28;
  short SQL_GET_DATA = 29;
  short SQL_GET_INFO = 31;
  short SQL_GET_STMT_OPTION = 32;
  short SQL_MORE_RESULTS = 34;
  short SQL_NATIVE_SQL = 35;
  short SQL_NUM_PARAMS = 36;
  short SQL_NUM_RESULT_COLS = 37;
  /**
   * Sent by LiteThinJDBCPrepStmt.paramData; a reply with status 99 names the parameter that awaits
   * stream data.
   */
  short SQL_PARAM_DATA = 38;
  short SQL_PREPARE = 40;
  /**
   * Sent by LiteThinJDBCPrepStmt.putData with one chunk of a stream parameter's value and its
   * length.
   */
  short SQL_PUT_DATA = 44;
  short SQL_ROW_COUNT = 45;
  short SQL_SET_CONNECT_OPTION = 46;
  short SQL_SET_CURSOR_NAME = 47;
  short SQL_SET_STMT_OPTION = 51;
  short SQL_TRANSACT = 56;
  short SQL_GET_BLOB_SIZE = 60;
  short SQL_SET_BLOB_VAL = 61;
  short SQL_GET_BLOB_VAL = 62;
  short SQL_CREATE_BLOB = 63;
  short SQL_GET_DB_LANG = 64;
  short SQL_SET_BLOB_SIZE = 65;
  short SQL_SAVEPOINT_OPERATION = 70;
  short SQL_EXECUTE_BATCH = 71;
}
