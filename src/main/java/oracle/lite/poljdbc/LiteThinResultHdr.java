package oracle.lite.poljdbc;

/**
 * 在NetSql协议中消息结果的头信息
 * 类中目前并没有内容
 *
 */
class LiteThinResultHdr extends LiteThinMsgHdr
{
    /** 用来重置消息头内容，目前没有实现任何方法 */
    void reset() {}
    
}
