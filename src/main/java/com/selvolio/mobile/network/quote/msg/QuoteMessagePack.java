/*
 * Turns AskData requests into framed byte buffers, and turns framed replies, or a header plus a
 * body, into typed QuoteAnswerData objects. Each frame starts with the 4 HEADER bytes and a 4-byte
 * body length. unpack reads that header through unpackHeader, copies the body, and then
 * getAnswerData picks the reply class from the body's first two bytes. A type 0x8001 body is
 * unzipped and dispatched again, and any unlisted type falls back to a plain QuoteAnswerData.
 * Parse failures are logged and give null instead of an exception.
 */
package com.selvolio.mobile.network.quote.msg;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.AskData;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.quote.protocol.QuotePacket;
import com.selvolio.mobile.network.quote.protocol.TransZipData;
import com.selvolio.mobile.network.quote.protocol.autopush.AnsAutoPushData;
import com.selvolio.mobile.network.quote.protocol.finance.AnsCurrentFinance;
import com.selvolio.mobile.network.quote.protocol.finance.AnsFinanceData;
import com.selvolio.mobile.network.quote.protocol.finance.AnsHisFinance;
import com.selvolio.mobile.network.quote.protocol.generalsort.AnsGeneralSort;
import com.selvolio.mobile.network.quote.protocol.info.AnsTextData;
import com.selvolio.mobile.network.quote.protocol.info.InfoAttachedData;
import com.selvolio.mobile.network.quote.protocol.init.AnsInitialData;
import com.selvolio.mobile.network.quote.protocol.init.AnsServerInfo;
import com.selvolio.mobile.network.quote.protocol.kline.AnsDayData;
import com.selvolio.mobile.network.quote.protocol.leadtrend.AnsLeadData;
import com.selvolio.mobile.network.quote.protocol.login.AnsLogin;
import com.selvolio.mobile.network.quote.protocol.realtime.AnsRealTime;
import com.selvolio.mobile.network.quote.protocol.realtimeExt.AnsRealTimeExt;
import com.selvolio.mobile.network.quote.protocol.reportsort.AnsReportData;
import com.selvolio.mobile.network.quote.protocol.serverCal.AnsSeverCalculate;
import com.selvolio.mobile.network.quote.protocol.srv.AnsServerTime;
import com.selvolio.mobile.network.quote.protocol.stocktick.AnsStockTick;
import com.selvolio.mobile.network.quote.protocol.stocktick.AnsStockTickEx;
import com.selvolio.mobile.network.quote.protocol.stocktick.AnsTransSearch;
import com.selvolio.mobile.network.quote.protocol.trend.AnsHisTrend;
import com.selvolio.mobile.network.quote.protocol.trend.AnsTrendData;
import com.selvolio.mobile.network.shares.common.CommonMessage;
import com.selvolio.mobile.network.shares.error.MessagePackException;
import com.selvolio.mobile.network.shares.logger.CLogger;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.msg.MessagePack;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class QuoteMessagePack implements MessagePack {
    /**
     * Frame marker that unpackHeader checks byte by byte; together with the length that follows it
     * makes 8 header bytes.
     */
    public final static byte[] HEADER = new byte[] { 50, 48, 48, 51 };

    public QuoteMessagePack() {
    }

    @Override
    public ByteBuffer pack(Message message) {
        // Only AskData is accepted; any other message fails the cast with ClassCastException.
        AskData askData = AskData.class.cast(message); // 请求包
        QuotePacket packet = new QuotePacket(askData); // 打包
        try {
            byte[] buffer = packet.toByteArray();

            ByteBuffer byteBuffer = ByteBuffer.allocate(buffer.length);
            byteBuffer.put(buffer);
            ((Buffer) byteBuffer).flip();
            return byteBuffer;
        } catch (QuoteAcyException e) {
            // A packing failure is printed and turned into a null buffer, so callers must check
            // for null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the body length when a whole frame is buffered, 0 when more data is needed, and -1
     * on a bad marker or a negative length. For example, 30 bytes remaining with a length of 16
     * returns 16 and leaves the position at the body, while 20 bytes remaining rewinds the 8
     * header bytes and returns 0.
     */
    @Override
    public int unpackHeader(ByteBuffer buffer) {
        int result = 0;
        // With fewer than 8 bytes nothing is read, and 0 asks for more data.
        if ( buffer.remaining() >= getHeaderLength() ) {
            if ( buffer.get() == HEADER[0] && buffer.get() == HEADER[1] && buffer.get() == HEADER[2]
                    && buffer.get() == HEADER[3] ) {

                int bodlen = ConvertUtils.readIntFromByteBuffer(buffer);
                if ( bodlen < 0 ) {
                    return -1; // 数据报文错误
                }
                if ( bodlen > buffer.remaining() ) {
                    // 缓存中的数据有可能不完整, 位置指向包头, 待下次使用
                    ((Buffer) buffer).position(buffer.position() - getHeaderLength());
                    return 0; // 缓存长度不足
                }
                // A declared length of 0 also returns 0, and the header is not rewound, so unpack
                // returns null with those 8 bytes consumed.
                result = bodlen;
            } else {
                // On a marker mismatch, the bytes already compared stay consumed.
                result = -1; // 数据报文错误
            }
        }
        return result; // 需要读的数据长度
    }

    @Override
    public Message getMessage() {
        return new CommonMessage();
    }

    @Override
    public QuoteAnswerData unpack(ByteBuffer buffer) throws MessagePackException {
        // A result of -1 becomes a MessagePackException; 0 means not enough bytes yet (or an empty
        // body) and yields null.
        int bodlen = unpackHeader(buffer);
        if ( bodlen == -1 ) {
            throw new MessagePackException(this.getClass() + "pack message error");
        } else if ( bodlen == 0 ) {
            return null; // 数据不够解
        }
        // Reads exactly the declared body, so any next frame stays in the buffer for the following
        // call.
        byte[] body = new byte[bodlen];
        buffer.get(body);
        return getAnswerData(body);
    }

    /**
     * Dispatches on the reply type stored in the body's first two bytes; each reply class's
     * constructor parses the whole body.
     */
    public QuoteAnswerData getAnswerData(byte[] stream) {
        QuoteAnswerData adata = null;
        try {
            char type = ConvertUtils.byteToChar(stream, 0);
            // Cast to short so the case labels compare as signed 16-bit values, which is why
            // 0x8001 needs its own (short) cast below.
            switch ( (short) type ) {
            case 0x101: // MDP_InitPackage 0x0101 int 257 初始化包
                adata = new AnsInitialData(stream);
                break;
            case 0x102: // MDP_LoginPackage 0x0102 int 258 登录包
                adata = new AnsLogin(stream);
                break;
            case 0x103: // MDP_SrvStatePackage 0x0103 int 259 服务状态包
                adata = new AnsServerInfo(stream);
                break;
            case 0x201: // MDP_RTPackage 0x0201 int 513 行情数据包, 该包号是多个数据包共用的包号
                adata = new AnsRealTime(stream);
                break;
            case 0x203: // MDP_BillBoardPackage 0x0203 int 515 牛熊榜数据包
                adata = new AnsReportData(stream);
                break;
            case 0x205: // MDP_RankPackage 0x0205	 int 517 排行数据包
                adata = new AnsGeneralSort(stream);
                break;
            case 0x207: // MDP_KLineGroupPackage 0x0207 int 519 按组画K线数据包
                adata = new AnsSeverCalculate(stream);
                break;
            case 0x20F: // MDP_RealTimeExtPackage 0x20F int 527 实时扩展包，相对于实时包，增加内盘，外盘。（有时间ID）
                adata = new AnsRealTimeExt(stream);
                break;
            case 0x301: // MDP_MarketRTPackage 0x0301	 int 769 取指数走势数据包
                adata = new AnsTrendData(stream);
                break;
            case 0x304: // MDP_ExTimeDataPackage 0x0304 int 772 分时明细数据包
                adata = new AnsHisTrend(stream);
                break;
            case 0x402: // MDP_1DPackage 0x0402 int 1026 日线数据包, 此包号开始是多个包共用的包号
                adata = new AnsDayData(stream);
                break;
            case 0x601: // MDP_DZHHRSQueryPackage 0x0601 int 1537 逐笔数据包
            case 0x603: // MDP_DZHHRSQueryPackageEx 0x0603 int 1539 逐笔数据包(扩展)
            case 0x604: // MDP_DZHHRSQueryPackageEx1 0x0604 int 1540 逐笔增量数据包
                adata = new AnsStockTick(stream);
                break;
            case 0x60C: // MDP_TransSearch 0x060C int 1548 成交查询包
                adata = new AnsTransSearch(stream);
                break;
            case 0x612: // MDP_EntrustHisQueryPackage 0x0612 int 1554  分价成交历史数据包
                adata = new AnsStockTickEx(stream);
                break;
            case 0x702: // MDP_LeadTrendPackage ANC 0x0702, int 1794 领先趋势
                adata = new AnsLeadData(stream);
                break;
            case 0x801: // MDP_CurtDataPackage 0x0801 int 2049  财经数据包
                adata = new AnsCurrentFinance(stream);
                break;
            case 0x802: // MDP_HisDataPackage 0x0802 int 2050 历史财经数据 
                adata = new AnsHisFinance(stream);
                break;
            case 0x811: // MDP_CFInfoPackage 0x0811		int 2065 C / F / I / F 包
                // An info reply that wraps a finance reply: the attached stream is parsed as
                // AnsFinanceData, and the outer packet id is copied so the answer still carries
                // the request's id.
                AnsTextData ack = new AnsTextData(stream);
                InfoAttachedData data = (InfoAttachedData) ack.getData();
                byte[] realStream = data.getStream(); // 获取描述字符串数据包
                adata = new AnsFinanceData(realStream);
                adata.setPacketId(ack.getPacketId());
                break;
            case 0x902: // MDP_TmPackage 0x0902	int 2306 校时包
                adata = new AnsServerTime(stream);
                break;
            case 0xA01: // MDP_AnsSubpktToSpecSpidPackage 0x0A01	int 2561 订阅包
                adata = new AnsAutoPushData(stream);
                break;
            case (short) 0x8001: // MDP_TransZipPackage 0x8001	char 32769 有数据压缩的包
                // Compressed reply: the unzipped bytes go through this method again, so the type
                // inside decides the class; if unzipping fails, adata stays null.
                TransZipData zip = new TransZipData(stream);
                if ( zip.isSuccess() ) {
                    adata = getAnswerData(zip.getUnziped());
                }
                break;
            default:
                // Unknown types still get a QuoteAnswerData with the type, and byte 2 of the body,
                // when present, is stored as the header index.
                adata = new QuoteAnswerData(type);
                if ( stream.length > 2 ) adata.getDataHead().setIndex(stream[2]);
                break;
            }
        } catch (QuoteAcyException e) {
           // Any reply class that rejects the body makes this method return null after logging.
           CLogger.error(e.getMessage(), e);
        }
        return adata;
    }

    /**
     * The same dispatch for a header already parsed elsewhere, with stream as the body read from
     * offset 0. It has no 0x811 or 0x8001 case, so those types take the default branch. It also
     * catches runtime exceptions, logging them and returning null.
     */
    public QuoteAnswerData getAnswerData(DataHead header, byte[] stream) {
        QuoteAnswerData adata = null;
        try {
            switch ( (short) header.getType() ) {
            case 0x101:
                adata = new AnsInitialData(header, stream, 0);
                break;
            case 0x102:
                adata = new AnsLogin(header, stream, 0);
                break;
            case 0x103:
                adata = new AnsServerInfo(header, stream, 0);
                break;
            case 0x201:
                adata = new AnsRealTime(header, stream, 0);
                break;
            case 0x203:
                adata = new AnsReportData(header, stream, 0);
                break;
            case 0x205:
                adata = new AnsGeneralSort(header, stream, 0);
                break;
            case 0x207:
                adata = new AnsSeverCalculate(header, stream, 0);
                break;
            case 0x20F:
                adata = new AnsRealTimeExt(header, stream, 0);
                break;
            case 0x301:
                adata = new AnsTrendData(header, stream, 0);
                break;
            case 0x304:
                adata = new AnsHisTrend(header, stream, 0);
                break;
            case 0x402:
                adata = new AnsDayData(header, stream, 0);
                break;
            case 0x601:
            case 0x603:
            case 0x604:
                adata = new AnsStockTick(header, stream, 0);
                break;
            case 0x60C:
                adata = new AnsTransSearch(header, stream, 0);
                break;
            case 0x612:
                // Unlike the other cases, the parsed header is not passed here; AnsStockTickEx
                // gets only the stream.
                adata = new AnsStockTickEx(stream, 0);
                break;
            case 0x702:
                adata = new AnsLeadData(header, stream, 0);
                break;
            case 0x801:
                adata = new AnsCurrentFinance(header, stream, 0);
                break;
             case 0x802:
                adata = new AnsHisFinance(header, stream, 0);
                break;
            case 0x902:
                adata = new AnsServerTime(header, stream, 0);
                break;
            case 0xA01:
                adata = new AnsAutoPushData(header, stream, 0);
                break;
            default:
                adata = new QuoteAnswerData(header, stream, 0);
                if ( stream.length > 2 ) adata.getDataHead().setIndex(stream[2]);
                break;
            }
        } catch (QuoteAcyException e) {
            CLogger.error(e.getMessage(), e);
        }catch (Exception e) {
            CLogger.error(e.getMessage(), e);
        }
        return adata;
    }

    @Override
    public Message unpack(Message message) {
        // Only QuoteMessage inputs work; their header and stream feed the two-argument
        // getAnswerData.
        QuoteMessage qm = QuoteMessage.class.cast(message);
        return getAnswerData(qm.getDataHeader(), qm.getStream());
    }

    @Override
    public int getHeaderLength() {
        // 4 marker bytes plus the 4-byte body length.
        return 8;
    }

    /**
     * No body size limit is enforced; the value is ignored.
     */
    @Override
    public void setBodyMaxLength(int length) {
    }
}
