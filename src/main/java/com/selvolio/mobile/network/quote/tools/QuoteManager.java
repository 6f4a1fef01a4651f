/*
 * Turns the callback-based requests of QuoteAsyManager into blocking calls. Each method creates a
 * SynReceiver, passes it with the caller's arguments to the matching QuoteAsyManager method, waits
 * on it with lock(), then reads the stored answer message. A return code of 0 yields the answer
 * cast to the expected protocol type; any other code becomes a ChannelException built from that
 * answer. Every call uses its own receiver, so calls share no state. getInitData alone uses a
 * filtering receiver and a bounded wait.
 */
package com.selvolio.mobile.network.quote.tools;

import com.selvolio.mobile.network.quote.protocol.AskData;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.quote.protocol.QuoteConfig;
import com.selvolio.mobile.network.quote.protocol.finance.AnsFinanceData;
import com.selvolio.mobile.network.quote.protocol.finance.ReqCurrentFinanceData;
import com.selvolio.mobile.network.quote.protocol.generalsort.AnsGeneralSort;
import com.selvolio.mobile.network.quote.protocol.init.AnsInitialData;
import com.selvolio.mobile.network.quote.protocol.kline.AnsDayData;
import com.selvolio.mobile.network.quote.protocol.leadtrend.AnsLeadData;
import com.selvolio.mobile.network.quote.protocol.realtime.AnsRealTime;
import com.selvolio.mobile.network.quote.protocol.realtime.RealTimeData;
import com.selvolio.mobile.network.quote.protocol.realtimeExt.AnsRealTimeExt;
import com.selvolio.mobile.network.quote.protocol.realtimeExt.RealTimeExtData;
import com.selvolio.mobile.network.quote.protocol.reportsort.AnsReportData;
import com.selvolio.mobile.network.quote.protocol.reportsort.ReqAnyReport;
import com.selvolio.mobile.network.quote.protocol.serverCal.AnsSeverCalculate;
import com.selvolio.mobile.network.quote.protocol.srv.AnsServerTime;
import com.selvolio.mobile.network.quote.protocol.stocktick.AnsStockTick;
import com.selvolio.mobile.network.quote.protocol.stocktick.AnsStockTickEx;
import com.selvolio.mobile.network.quote.protocol.stocktick.AnsTransSearch;
import com.selvolio.mobile.network.quote.protocol.trend.AnsHisTrend;
import com.selvolio.mobile.network.quote.protocol.trend.AnsTrendData;
import com.selvolio.mobile.network.shares.error.ChannelException;
import com.selvolio.mobile.network.shares.error.ErrorConstants;
import com.selvolio.mobile.network.shares.listener.SynReceiver;
import com.selvolio.mobile.network.shares.msg.Message;

import java.util.List;

/**
 * 行情的同步接口封装的结果 默认的实现，通过写一个相同的实现，可以实现所有的同步化操作
 * 以下同步化操作，请谨慎使用，以防与界面逻辑异步混淆引发逻辑混淆
 */
public class QuoteManager {


    /**
     * Generic form for any AskData on a named channel; the answer comes back as the common
     * QuoteAnswerData type, so callers cast it themselves.
     */
    public static QuoteAnswerData getResponseByAskData(String channelName, AskData askData) throws ChannelException {
        SynReceiver syn = new SynReceiver();
        QuoteAsyManager.getResponseByAskData(channelName,  askData, syn);
        // getAnsMsg() is dereferenced right after the wait with no null check, so this pattern
        // relies on lock() returning only once an answer has been stored.
        syn.lock();
        // Return code 0 is the only success value; on any other code the answer message itself is
        // wrapped in the exception, so the caller can read the server's error from it.
        if(syn.getAnsMsg().getReturnCode()==0)
            return (QuoteAnswerData)syn.getAnsMsg();
        throw new ChannelException(syn.getAnsMsg());
    }


    /**
     * Fetches initial data of the given type, using InitReceiver so that only an AnsInitialData or
     * a non-timeout error ends the wait.
     */
    public static AnsInitialData getInitData(short datatype) throws ChannelException {
        InitReceiver syn = new InitReceiver();
        QuoteAsyManager.getInitData(datatype, syn);
        // The answer may already be stored by the time the asynchronous call returns, so it is
        // checked before waiting; a stored answer that has a non-zero code or is not
        // AnsInitialData throws with its error text.
        if(syn.getAnsMsg()!=null){
            if(syn.getAnsMsg().getReturnCode()!=0 || !(syn.getAnsMsg() instanceof AnsInitialData)){
                throw new ChannelException(syn.getAnsMsg().getErrorInfo());
            }
            return AnsInitialData.class.cast(syn.getAnsMsg());
        }

        // The wait is bounded by the value 15000 passed to lock, because timeout errors never wake
        // this receiver and would otherwise leave the thread waiting.
        syn.lock(15000);
        // Still null means nothing arrived within the bounded wait; this is reported with a fixed
        // message instead of an answer message.
        if(syn.getAnsMsg()==null){
            throw new ChannelException("无数据返回");
        }else {
            if(syn.getAnsMsg().getReturnCode()==0 && syn.getAnsMsg() instanceof AnsInitialData){
                return (AnsInitialData)syn.getAnsMsg();
            }else {
                throw new ChannelException(syn.getAnsMsg());
            }
        }
    }

    /**
     * Filters incoming messages: an AnsInitialData is stored and wakes the waiter; any other
     * message with a non-zero return code is stored and wakes it too, except a timeout error; a
     * non-AnsInitialData message with return code 0 is dropped and the wait goes on.
     */
    private static class InitReceiver extends SynReceiver{

        @Override
        public boolean onDataRecv(Message ansMessage) {
            if(ansMessage instanceof AnsInitialData){
                mAnsMessage =ansMessage;
                notifyLock();
            }else{
                if(ansMessage.getReturnCode()!=0){
                    // error number -200 is ignored so the receiver keeps waiting
                    if(ansMessage.getErrorNo()==ErrorConstants.ERROR_TIMEOUT){
                        return false;
                    }
                    mAnsMessage = ansMessage;
                    notifyLock();
                }
            }
            return false;
        }
    }


    /**
     * Like most methods below, the answer is cast without an instanceof check, so an answer of
     * another class fails with ClassCastException rather than ChannelException.
     */
    public static AnsDayData getCandlestickData(CodeInfo query, short datatype, short requestType, int legth) throws ChannelException {
        SynReceiver syn = new SynReceiver();
        QuoteAsyManager.getCandlestickData(query, datatype, requestType, legth, syn);
        syn.lock();
        if(syn.getAnsMsg().getReturnCode()==0)
            return (AnsDayData)syn.getAnsMsg();
        throw new ChannelException(syn.getAnsMsg());
    }

    public static AnsReportData getReportSort(ReqAnyReport query) throws ChannelException {
        SynReceiver syn = new SynReceiver();
        QuoteAsyManager.getReportSort(query, syn);
        syn.lock();
        if(syn.getAnsMsg().getReturnCode()==0)
            return (AnsReportData)syn.getAnsMsg();
        throw new ChannelException(syn.getAnsMsg());
    }

    public static AnsTrendData getTrendData(CodeInfo query) throws ChannelException {
        SynReceiver syn = new SynReceiver();
        QuoteAsyManager.getTrendData(query, syn);
        syn.lock();
        if(syn.getAnsMsg().getReturnCode()==0)
            return (AnsTrendData)syn.getAnsMsg();
        throw new ChannelException(syn.getAnsMsg());
    }

    /**
     * The three getReportData overloads differ only in how the request is described (market type,
     * code array with a market type, or code array on a named channel) and return just the
     * RealTimeData list of the AnsReportData answer.
     */
    public static List<RealTimeData> getReportData(short marketType,
                                                 short ansType, short size, short sourtType) throws ChannelException {
        SynReceiver syn = new SynReceiver();
        QuoteAsyManager.getReportData(marketType, ansType, size, sourtType, syn);
        syn.lock();
        if(syn.getAnsMsg().getReturnCode()==0){
            // A successful answer of the wrong class becomes a ChannelException with a fixed
            // message instead of a cast failure.
            if(syn.getAnsMsg() instanceof AnsReportData){
                AnsReportData w = AnsReportData.class.cast(syn.getAnsMsg());
                return w.getRealTimeData();
            }
            throw new ChannelException("answer is not right to request");
        }else
            throw  new ChannelException(syn.getAnsMsg());
    }

    public static List<RealTimeData> getReportData(CodeInfo[] codes, short ansType,
                                                 short size, short sort, QuoteConfig.MarketType marketType) throws ChannelException {
        SynReceiver syn = new SynReceiver();
        QuoteAsyManager.getReportData(codes, ansType, size, sort, marketType, syn);
        syn.lock();
        if(syn.getAnsMsg().getReturnCode()==0){
            if(syn.getAnsMsg() instanceof AnsReportData){
                AnsReportData w = AnsReportData.class.cast(syn.getAnsMsg());
                return w.getRealTimeData();
            }
            throw new ChannelException("answer is not right to request");
        }else
            throw  new ChannelException(syn.getAnsMsg());
    }

    public static List<RealTimeData> getReportData(CodeInfo[] codes, short ansType,
                                                 short size, short sort, String channel) throws ChannelException {
        SynReceiver syn = new SynReceiver();
        QuoteAsyManager.getReportData(codes,  ansType, size, sort, channel, syn);
        syn.lock();
        if(syn.getAnsMsg().getReturnCode()==0){
            if(syn.getAnsMsg() instanceof AnsReportData){
                AnsReportData w = AnsReportData.class.cast(syn.getAnsMsg());
                return w.getRealTimeData();
            }
            throw new ChannelException("answer is not right to request");
        }else
            throw  new ChannelException(syn.getAnsMsg());
    }

    /**
     * Returns the whole real-time answer for one code; getRealTimeData(CodeInfo) builds on it.
     */
    public static AnsRealTime getAnsRealTime(CodeInfo query) throws ChannelException {
        SynReceiver syn = new SynReceiver();
        QuoteAsyManager.getRealTimeData(query, syn);
        syn.lock();
        if(syn.getAnsMsg().getReturnCode()==0)
            return (AnsRealTime) syn.getAnsMsg();
        throw  new ChannelException(syn.getAnsMsg());
    }

    public static RealTimeData getRealTimeData(CodeInfo query) throws ChannelException {
        AnsRealTime ans = getAnsRealTime(query);
        // Only an answer with exactly one record yields a value: a size of 0 or 2 returns null, so
        // callers must check for null.
        if(ans.getSize()==1)
            return ans.getRealTimeData().get(0);
        return null;
    }

    /**
     * The array and List variants return every record of the answer as given, with no size check.
     */
    public static List<RealTimeData> getRealTimeData(CodeInfo[] querys, QuoteConfig.MarketType datatype) throws ChannelException {
        SynReceiver syn = new SynReceiver();
        QuoteAsyManager.getRealTimeData(querys, datatype, syn);
        syn.lock();
        if(syn.getAnsMsg().getReturnCode()==0)
            return ((AnsRealTime) syn.getAnsMsg()).getRealTimeData();
        throw  new ChannelException(syn.getAnsMsg());
    }

    public static List<RealTimeData> getRealTimeData(List<CodeInfo> querys, QuoteConfig.MarketType datatype) throws ChannelException {
        SynReceiver syn = new SynReceiver();
        QuoteAsyManager.getRealTimeData(querys, datatype, syn);
        syn.lock();
        if(syn.getAnsMsg().getReturnCode()==0)
            return ((AnsRealTime) syn.getAnsMsg()).getRealTimeData();
        throw  new ChannelException(syn.getAnsMsg());
    }

    public static AnsRealTimeExt getAnsRealTimeExt(CodeInfo query) throws ChannelException {
        SynReceiver syn = new SynReceiver();
        QuoteAsyManager.getRealTimeExtData(query, syn);
        syn.lock();
        if(syn.getAnsMsg().getReturnCode()==0)
            return (AnsRealTimeExt) syn.getAnsMsg();
        throw  new ChannelException(syn.getAnsMsg());
    }

    /**
     * Same single-record rule as getRealTimeData: one record is returned, any other size gives
     * null.
     */
    public static RealTimeExtData getRealTimeExtData(CodeInfo query) throws ChannelException {
        AnsRealTimeExt ans =getAnsRealTimeExt(query);
        if(ans.getSize()==1)
            return ans.getRealTimeExtData().get(0);
        return null;
    }
    public static List<RealTimeExtData> getRealTimeExtData(List<CodeInfo> querys, QuoteConfig.MarketType datatype) throws ChannelException {
        SynReceiver syn = new SynReceiver();
        QuoteAsyManager.getRealTimeExtData(querys, datatype, syn);
        syn.lock();
        if(syn.getAnsMsg().getReturnCode()==0)
            return ((AnsRealTimeExt) syn.getAnsMsg()).getRealTimeExtData();
        throw  new ChannelException(syn.getAnsMsg());
    }

    public static AnsLeadData getLeadData(CodeInfo code) throws ChannelException {
        SynReceiver syn = new SynReceiver();
        QuoteAsyManager.getLeadData(code, syn);
        syn.lock();
        if(syn.getAnsMsg().getReturnCode()==0)
            return (AnsLeadData) syn.getAnsMsg();
        throw  new ChannelException(syn.getAnsMsg());
    }

    /**
     * Two overloads, one code or a list of codes, both returning the full AnsSeverCalculate answer
     * rather than its records.
     */
    public static AnsSeverCalculate getStockChange(CodeInfo query) throws ChannelException {
        SynReceiver syn = new SynReceiver();
        QuoteAsyManager.getStockChange(query, syn);
        syn.lock();
        if(syn.getAnsMsg().getReturnCode()==0)
            return AnsSeverCalculate.class.cast(syn.getAnsMsg());
        throw  new ChannelException(syn.getAnsMsg());
    }

    public static AnsSeverCalculate getStockChange(List<CodeInfo> query) throws ChannelException {
        SynReceiver syn = new SynReceiver();
        QuoteAsyManager.getStockChange(query, syn);
        syn.lock();
        if(syn.getAnsMsg().getReturnCode()==0)
            return AnsSeverCalculate.class.cast(syn.getAnsMsg());
        throw  new ChannelException(syn.getAnsMsg());
    }

    /**
     * The date is forwarded unchanged as a long; the whole AnsHisTrend answer is returned.
     */
    public static AnsHisTrend getHisTrend(CodeInfo query, long date) throws ChannelException {
        SynReceiver syn = new SynReceiver();
        QuoteAsyManager.getHisTrend(query, date, syn);
        syn.lock();
        if(syn.getAnsMsg().getReturnCode()==0)
            return AnsHisTrend.class.cast(syn.getAnsMsg());
        throw new ChannelException(syn.getAnsMsg());
    }

    public static  AnsServerTime getServerTime() throws ChannelException {
        SynReceiver syn = new SynReceiver();
        QuoteAsyManager.getServerTime(syn);
        syn.lock();
        if(syn.getAnsMsg().getReturnCode()==0)
            return AnsServerTime.class.cast(syn.getAnsMsg());
        throw  new ChannelException(syn.getAnsMsg());
    }

    public static AnsGeneralSort getGeneralSortData(short reporId, short size,
                                                    short sortType) throws ChannelException {
        SynReceiver syn = new SynReceiver();
        QuoteAsyManager.getGeneralSortData(reporId,  size,
                sortType, syn);
        syn.lock();
        if(syn.getAnsMsg().getReturnCode()==0)
            return AnsGeneralSort.class.cast(syn.getAnsMsg());
        throw  new ChannelException(syn.getAnsMsg());
    }


    
    /**
     * getLimitTick and getStockTick both return AnsStockTick; only this one forwards a count,
     * nSize.
     */
    public static AnsStockTick getLimitTick( CodeInfo scode, int nSize) throws ChannelException {
        SynReceiver syn = new SynReceiver();
        QuoteAsyManager.getLimitTick(scode, nSize, syn);
        syn.lock();
        if(syn.getAnsMsg().getReturnCode()==0)
            return (AnsStockTick) syn.getAnsMsg();
        throw  new ChannelException(syn.getAnsMsg());
    }

    
    public static AnsStockTick getStockTick(CodeInfo scode) throws ChannelException {
        SynReceiver syn = new SynReceiver();
        QuoteAsyManager.getStockTick(scode, syn);
        syn.lock();
        if(syn.getAnsMsg().getReturnCode()==0)
            return (AnsStockTick) syn.getAnsMsg();
        throw  new ChannelException(syn.getAnsMsg());
    }



    public static void subsribeAll() {

    }

    /**
     * Unlike the other methods it takes no request from the caller and builds its own
     * ReqCurrentFinanceData, with last date set to 0, before sending.
     */
    public static  AnsFinanceData getFinanceData() throws ChannelException {
        SynReceiver syn = new SynReceiver();
        ReqCurrentFinanceData request = new ReqCurrentFinanceData();
        request.setLastDate(0);
        QuoteAsyManager.getCurrentFinanceData(request,syn);
        syn.lock();
        if(syn.getAnsMsg().getReturnCode()==0)
            return (AnsFinanceData) syn.getAnsMsg();
        throw  new ChannelException(syn.getAnsMsg());
    }


    /**
     * start, end, startPos and askCount are forwarded as shorts with no range checks at this
     * level.
     */
    public static  AnsTransSearch getTransSearchData(CodeInfo scode, short start,
                                                     short end, short startPos, short askCount) throws ChannelException {
        SynReceiver syn = new SynReceiver();
        QuoteAsyManager.getTransSearchData(scode,  start,
                 end,  startPos,  askCount,
                syn);
        syn.lock();
        if(syn.getAnsMsg().getReturnCode()==0)
            return (AnsTransSearch) syn.getAnsMsg();
        throw  new ChannelException(syn.getAnsMsg());
    }


    /**
     * Returns the extended tick answer AnsStockTickEx for one code; date, datatype and askCount
     * are forwarded as given.
     */
    public static  AnsStockTickEx getCurrDayTick(CodeInfo scode, short date,
                                                 short datatype, short askCount) throws ChannelException {
        SynReceiver syn = new SynReceiver();
        QuoteAsyManager.getCurrDayTick(scode,  date,
                datatype,  askCount,
        syn);
        syn.lock();
        if(syn.getAnsMsg().getReturnCode()==0)
            return (AnsStockTickEx) syn.getAnsMsg();
        throw  new ChannelException(syn.getAnsMsg());
    }

}
