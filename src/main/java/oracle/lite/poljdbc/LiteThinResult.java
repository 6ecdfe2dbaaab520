/*
 * Reads one result message from a socket-backed stream, then decodes its body field by field.
 * readResult must be called first. It reads the total length, the header length (which the header
 * object checks) and a two-byte status, then pulls the rest of the message into memory and wraps
 * it in oibuf. Every get method consumes bytes from oibuf in call order, so callers, including a
 * Binder through readData, must ask for fields in the same order and types the sender wrote them.
 * Strings are decoded with an encoding held in a static field shared by all instances.
 */
package oracle.lite.poljdbc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * 此类是用于byte流的操作，负责从DataInputStream中读一个消息结果，包括消息头，
 * 并可以读取结果集中的所有数据。
 */
class LiteThinResult extends LiteThinMessage
{
    /** 消息状态 */
    private short status;
    /** 输入数据流 */
    private LiteJdbcDataInputStream soc_dis;
    /** 输入数据流 */
    private ByteArrayInputStream   ibuf;
    /** 输入数据流 */
    private LiteJdbcDataInputStream oibuf;          //object input buffer
    /** 用于做string转换的编码 */
    private static String NLS_ENCODING = "latin1";  // National Language Support Character Encoding
    /** 消息状态的无效值 */
    private static final short INVALID_STATUS   = (short)-88;
    /** 状态字段的长度 */
    private static final short STATUS_FIELD_SIZE = 2;
    /** 无效的流异常信息 */
    private static final String INVALID_SOCKET_INPUT_STREAM ="Unable to construct LiteThinResult: Invalid Socket input stream";
    /** 消息异常的错误信息  */
    private static final String INVALID_RESULT_PACKET       = "Read Result Failed: Result packet corrupt";
    /** 无效流的错误信息 */
    private static final String INVALID_OBJECT_INPUT_STREAM = "Get Failed: Invalid Object Input Stream";

    /** 字符串为空的长度 */
    private static final int SQL_NTS  = -1;

    /** 从流中分段读取消息体时每段的字节数 */
    private static final int READ_CHUNK_SIZE = 8192;


    /**
     *  构造器
     *
     * @param in 监听消息的二进制流
     * @exception IOException 流异常
     */
    LiteThinResult(DataInputStream in) throws IOException
    {
        if(in == null)
            throw new IOException(INVALID_SOCKET_INPUT_STREAM);
        soc_dis = new LiteJdbcDataInputStream(in);
        msg_Hdr = new LiteThinResultHdr();
        // The status stays at the sentinel -88 until readResult reads a real one, and with ibuf
        // and oibuf null every getter throws until a body has been read.
        status = INVALID_STATUS;
        ibuf = null;
        oibuf = null;
    }
    
    /**
     * 重置这个对象中的所有内容
     */
    public void reset()
    {
        super.reset();
        if(ibuf != null)
        {
            status = INVALID_STATUS;
            ibuf = null;
            oibuf = null;
        }
        status = INVALID_STATUS;
    }

    /**
     * 监听读取一个NetSQL协议的消息结果
     *
     * @return int 消息结果的字节长度
     * @exception StreamCorruptedException 流异常
     * @exception IOException 流异常
     */    

    public int readResult() throws StreamCorruptedException, IOException
    {
        int hdrLength = 0, incomingBufSize = 0;
        // Drops the previous message's buffers and status first, so a failure part-way through
        // leaves nothing stale to read.
        reset();

        total_length = soc_dis.readInt();
        hdrLength = soc_dis.readInt();

        // If the header object refuses the header length, the read ends with
        // StreamCorruptedException before the status or body is read.
        if(!msg_Hdr.setHeaderLength(hdrLength))
            throw new StreamCorruptedException();

        status = soc_dis.readShort();
        // 两个int长度字段加上状态字段
        incomingBufSize = total_length - (MSG_LENGTH_FIELD_SIZE + MSG_HDR_LENGTH_FIELD_SIZE + STATUS_FIELD_SIZE);
        // A message holding only the length fields and the status gets no body buffer, so later
        // get calls throw IOException.
        if(incomingBufSize > 0)
        {
            byte incomingBuf[] = readBody(incomingBufSize);
            ibuf = new ByteArrayInputStream(incomingBuf);
            oibuf = new LiteJdbcDataInputStream(ibuf);
        }
        // The returned value is the total length from the wire, which counts the length and status
        // fields too.
        return total_length;
    }

    /**
     * 分段读取消息体，缓存只随实际收到的数据增长
     *
     * @param size 消息体的字节长度
     * @return byte[] 消息体
     * @exception IOException 流异常
     */
    private byte[] readBody(int size) throws IOException
    {
        // The initial capacity is capped at one chunk and data is fetched chunk by chunk, so
        // memory grows only as bytes actually arrive instead of trusting the declared length up
        // front; for size 20000 the loop reads chunks of 8192, 8192 and 3616 bytes.
        ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(size, READ_CHUNK_SIZE));
        int remaining = size;
        while (remaining > 0)
        {
            byte chunk[] = new byte[Math.min(remaining, READ_CHUNK_SIZE)];
            soc_dis.readFully(chunk);
            body.write(chunk, 0, chunk.length);
            remaining -= chunk.length;
        }
        return body.toByteArray();
    }

    /**
     * 从结果集中获取 short的数据
     * @return short 只占2个字节的短整型
     * @exception IOException 流异常
     */    
    public short getShort() throws IOException
    {
        short value = 0;
        // Each getter reads the next bytes of the in-memory body; with no body read yet the call
        // throws instead of returning 0.
        if (oibuf != null)
            value = oibuf.readShort();
        else
            throw new IOException(INVALID_OBJECT_INPUT_STREAM);
        return value;
    }

    /**
     * 从结果集中获取 int的数据
     * @return int 4字节的整型
     * @exception IOException 流异常
     */ 
    public int getInt() throws IOException
    {
        int value = 0;
        if (oibuf != null)
            value = oibuf.readInt();
        else
            throw new IOException(INVALID_OBJECT_INPUT_STREAM);
        return value;
    }

    /**
     * 从结果集中获取 long的数据
     * @return long长整型
     * @exception IOException 流异常
     */ 
    public long getLong() throws IOException
    {
        long value = 0;
        if (oibuf != null)
            value = oibuf.readLong();
        else
            throw new IOException(INVALID_OBJECT_INPUT_STREAM);
        return value;
    }

    /**
     * 从结果集中获取 字符串的数据
     * @param  len     要获取的字符串的长度
     * @return String  字符串
     * @exception IOException 流异常
     */
    public String getString(short len) throws IOException
    {
        String result = null;
        // A positive len is a fixed-width field: exactly len bytes are consumed, but only those
        // before the first zero byte are decoded, so for len 5 and bytes a, b, 0, c, d the result
        // is "ab" and the next read starts after d.
        if (len > 0)
        {
            byte[] buf = new byte[len];
            int l2=0;
            if (oibuf == null)
               throw new IOException(INVALID_OBJECT_INPUT_STREAM);

            oibuf.readFully(buf);

            for (int i=0; i<buf.length; i++)
            {
                if (buf[i] != (byte)0)
                   l2++;
                else
                   break;
            }
            byte[] buf2 = new byte[l2];
            System.arraycopy(buf, 0, buf2, 0, l2);
            // The bytes are decoded with the configured NLS encoding.
            result = new String(buf2, NLS_ENCODING);
        }
        else if (len == SQL_NTS)
        {
            // SQL_NTS (-1) means a zero-terminated string of unknown length, read until a zero
            // byte that is consumed but not kept; any other len of 0 or below reads nothing and
            // returns null.
            byte currentByte;
            ByteArrayOutputStream chars = new ByteArrayOutputStream();
            currentByte = oibuf.readByte();
            while (currentByte != 0) // null terminated char array
            {
                chars.write(currentByte);
                currentByte = oibuf.readByte();
                result = new String(chars.toByteArray(), NLS_ENCODING);
            }
        }
        return result;
    }

    /**
     * 从结果集中获取 float的数据
     * @return float 单浮点数据类型
     * @exception IOException 流异常
     */
    public float getFloat() throws IOException
    {
        float value = 0.0f;
        if (oibuf != null)
            value = oibuf.readFloat();
        else
            throw new IOException(INVALID_OBJECT_INPUT_STREAM);
        return value;
    }

    /**
     * 从结果集中获取 double的数据
     * @return double 双浮点数据类型
     * @exception IOException 流异常
     */
    public double getDouble() throws IOException
    {
        double value = 0.0;
        if (oibuf != null)
            value = oibuf.readDouble();
        else
            throw new IOException(INVALID_OBJECT_INPUT_STREAM);
        return value;
    }

    /**
     * 从结果集中获取 byte的数据
     * @return byte 单位数据
     * @exception IOException 流异常
     */
    public byte getByte() throws IOException
    {
        byte value = 0;
        if (oibuf != null)
            value = oibuf.readByte();
        else
            throw new IOException(INVALID_OBJECT_INPUT_STREAM);
        return value;
    }

    /**
     * 从结果集中把二进制的数据放到parameter参数中
     * @param parameter 输出参数的缓存
     * @exception IOException 流异常
     */
    public void getBytes(byte[] parameter) throws IOException
    {
       int len;

       if (parameter == null)
          return;

       len = parameter.length;

       // The array's length decides how many bytes are consumed, one getByte call each; a null
       // array consumes none.
       for (int i=0; i<len; i++)
          parameter[i] = getByte();
    }

    /**
     * 从结果集中获取 boolean的数据
     * @return boolean布尔类型
     * @exception IOException 流异常
     */
    public boolean getBoolean() throws IOException
    {
        boolean value = false;
        if (oibuf != null)
        {
            // Any nonzero byte counts as true.
            if (oibuf.readByte() == (byte)0)
              value = false;
            else
              value = true;
        }
        else
            throw new IOException(INVALID_OBJECT_INPUT_STREAM);
        return value;
    }

    /**
     * 从结果集中获取 char的数据
     * @return char char字符
     * @exception IOException 流异常
     */
    public char getChar() throws IOException
    {
       // One byte is read per char, with no NLS decoding.
       return (char)getByte();
    }

    /**
     * 返回消息的状态
     * @return 消息状态
     */ 
    public short getStatus()
    {
       // Returns -88 until a result has been read and again after each reset.
       return status;
    }

    /**
     * 读取绑定对象的结果
     * @param binder   二进制绑定对象
     * @param bindOption 二进制绑定选项
     * @exception IOException 流异常
     */
    public void readData(Binder binder, short bindOption) throws IOException
    {
       if (binder == null)
          return;

       // The binder pulls its values through this object's get methods, so it must read in wire
       // order.
       binder.readDataIntoBinder(this, bindOption);
    }

    /**
     * 获取TimeStamp格式结果
     * @return Timestamp 时间戳格式
     * @exception IOException 流异常
     */
    public Timestamp getTimeStamp() throws IOException
    {
        // The wire layout is six shorts then an int, 16 bytes in all: year, month, day, hour,
        // minute, second, nanoseconds.
        short tYear    = getShort();
        short tMonth   = getShort();
        short tDay     = getShort();
        short tHour    = getShort();
        short tMinute  = getShort();
        short tSecond  = getShort();
        int   tNano    = getInt();
        long  dateInMillis = 0;

        // The month is lowered by one before it reaches the calendar, so a wire value of 12 is
        // passed as 11.
        LiteThinCalendar cal = new LiteThinCalendar(tYear, tMonth -1, tDay, tHour, tMinute, tSecond, tNano);
        dateInMillis = cal.getTimeInMillis();

        Timestamp ts = new Timestamp(dateInMillis);
        // setNanos replaces the fractional second of the millisecond value with the full
        // nanosecond count read from the wire.
        ts.setNanos(tNano);

        return ts;
    }

    /**
     * 获取Time格式结果
     * @return Time  时间类型
     * @exception IOException 流异常
     */
    public Time getTime() throws IOException
    {
        // Three shorts, 6 bytes in all: hour, minute, second.
        short tHour = getShort();
        short tMinute = getShort();
        short tSecond = getShort();
 
        LiteJdbcTime lt = new LiteJdbcTime(tHour, tMinute, tSecond);
        return lt.toJdbcTime();
    }

    /**
     * 获取Date格式结果
     * @return Date  日期类型
     * @exception IOException 流异常
     */
    public Date getDate() throws IOException
    {
        short dYear = getShort();
        short dMonth = getShort();
        short dDay = getShort();

        long  dateInMillis = 0;

        // Year, month and day arrive as three shorts, and as in getTimeStamp the month is lowered
        // by one before the calendar call.
        LiteThinCalendar cal = new LiteThinCalendar(dYear, dMonth -1, dDay);
        dateInMillis = cal.getTimeInMillis();

        return new java.sql.Date(dateInMillis);
    }

    /**
     * 国际化支持字符集设置
     */
    public void setNLSEncoding(String encode)
    {
        // NLS_ENCODING is static, so this changes the encoding every instance uses in later
        // getString calls.
        NLS_ENCODING = encode;
    }
}
