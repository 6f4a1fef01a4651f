/*
 * Builds quote request packets and posts them asynchronously to a named channel. Each public
 * method fills in a protocol request object, wraps it in an AskData whose DataHead carries a
 * numeric request type, calls calculateSize, and passes the packet with the caller's IReceiver to
 * DataManager.postMessage. The channel name always comes from getConnectionType, which ignores its
 * argument, or from the same literal written out in the subscription methods. Methods that return
 * an int hand back head.getKey() so the caller can match a later response to its request. All
 * members are static and share no state.
 */
package com.selvolio.mobile.network.quote.tools;

import com.selvolio.mobile.network.quote.protocol.AskData;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteConfig;
import com.selvolio.mobile.network.quote.protocol.QuoteConstants;
import com.selvolio.mobile.network.quote.protocol.QuoteRequest;
import com.selvolio.mobile.network.quote.protocol.finance.ReqCurrentFinanceData;
import com.selvolio.mobile.network.quote.protocol.generalsort.ReqGeneralSort;
import com.selvolio.mobile.network.quote.protocol.init.ReqInitSrv;
import com.selvolio.mobile.network.quote.protocol.init.ServerCompare;
import com.selvolio.mobile.network.quote.protocol.kline.ReqDayData;
import com.selvolio.mobile.network.quote.protocol.reportsort.ReqAnyReport;
import com.selvolio.mobile.network.quote.protocol.stocktick.ReqCurrDayTick;
import com.selvolio.mobile.network.quote.protocol.stocktick.ReqLimitTick;
import com.selvolio.mobile.network.quote.protocol.stocktick.ReqTransSearch;
import com.selvolio.mobile.network.quote.protocol.trend.ReqHisTrend;
import com.selvolio.mobile.network.shares.error.ChannelException;
import com.selvolio.mobile.network.shares.listener.IReceiver;
import com.selvolio.mobile.network.shares.tools.DataManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 行情异步请求工具
 */
public class QuoteAsyManager {

	public static void getCurrentFinanceData(ReqCurrentFinanceData request,
			IReceiver receiver) {
		getAnswerData(QuoteAsyManager.getConnectionType(request), QuoteConstants.RT_CURRENTFINANCEDATA,
				request, receiver);
	}

	public static void getStockTick(CodeInfo codeInfo, IReceiver receiver) {
		getAnswerData(getConnectionType(codeInfo), QuoteConstants.RT_STOCKTICK, codeInfo, receiver);
	}

	/**
	 * Throws ChannelException for a null or index code before anything is sent; otherwise returns
	 * the key of the posted head.
	 */
	public static int getLimitTick(CodeInfo codeInfo, int begin,
			IReceiver receiver) throws ChannelException {
		if (null != codeInfo) {
			if (codeInfo.isIndex()){
				throw new ChannelException("此代码无成交明细");
			}
			// The packet is built by hand here so the head's private key comes from codeInfo while
			// the body is the ReqLimitTick wrapper.
			ReqLimitTick rqLimitTick = new ReqLimitTick();
			rqLimitTick.setCodeInfo(codeInfo);
			rqLimitTick.setCount(begin);
			AskData askData = new AskData();
			DataHead head = new DataHead();
			head.setType(QuoteConstants.RT_LIMITTICK);
			head.setPrivateKey(codeInfo);
			askData.setDataHead(head);
			askData.addRequestData(rqLimitTick);
			askData.calculateSize();
			QuoteAsyManager.getAnswerData(QuoteAsyManager
					.getConnectionType(codeInfo), askData, receiver);
			return head.getKey();
		} else
			throw new ChannelException("codeInfo is not initialized");
	}

	/**
	 * Null array entries are skipped, so an array of three codes with one null sends two codes;
	 * the array itself must not be null.
	 */
	public static void getRealTimeData(CodeInfo codeInfo[],
			QuoteConfig.MarketType marketType, IReceiver receiver) {
		AskData askData = new AskData();
		DataHead head = new DataHead();
		head.setType(QuoteConstants.RT_REALTIME);
		askData.setDataHead(head);
		for (CodeInfo info : codeInfo) {
			if (info != null)
				askData.addRequestData(info);
		}
		askData.calculateSize();
		getAnswerData(getConnectionType(marketType), askData, receiver);
	}

	/**
	 * Routing uses the code itself, not a market type, and the head key is returned for response
	 * matching.
	 */
	public static int getRealTimeData(CodeInfo codeInfo, IReceiver receiver) {
		AskData askData = new AskData();
		DataHead head = new DataHead();
		head.setType(QuoteConstants.RT_REALTIME);
		askData.setDataHead(head);
		askData.addRequestData(codeInfo);
		askData.calculateSize();
		QuoteAsyManager.getAnswerData(QuoteAsyManager
				.getConnectionType(codeInfo), askData, receiver);
		return head.getKey();
	}

	/**
	 * Unlike the array overload, every list element is added as is, nulls included.
	 */
	public static int getRealTimeData(List<CodeInfo> codeinfo,
			QuoteConfig.MarketType marketType, IReceiver receiver) {
		AskData askData = new AskData();
		DataHead head = new DataHead();
		head.setType(QuoteConstants.RT_REALTIME);
		askData.setDataHead(head);
		for (int i = 0; i < codeinfo.size(); i++) {
			askData.addRequestData(codeinfo.get(i));
		}
		askData.calculateSize();
		QuoteAsyManager.getAnswerData(QuoteAsyManager
				.getConnectionType(marketType), askData, receiver);
		return head.getKey();
	}

	public static void getRealTimeExtData(CodeInfo codeInfo, IReceiver receiver) {
		AskData askData = new AskData();
		DataHead head = new DataHead();
		head.setType(QuoteConstants.RT_REALTIME_EXT);
		askData.setDataHead(head);
		askData.addRequestData(codeInfo);
		askData.calculateSize();
		QuoteAsyManager.getAnswerData(QuoteAsyManager
				.getConnectionType(codeInfo), askData, receiver);
	}

	public static void getRealTimeExtData(List<CodeInfo> codeinfo,
			QuoteConfig.MarketType marketType, IReceiver receiver) {
		AskData askData = new AskData();
		DataHead head = new DataHead();
		head.setType(QuoteConstants.RT_REALTIME_EXT);
		askData.setDataHead(head);
		for (int i = 0; i < codeinfo.size(); i++) {
			askData.addRequestData(codeinfo.get(i));
		}
		askData.calculateSize();
		QuoteAsyManager.getAnswerData(QuoteAsyManager
				.getConnectionType(marketType), askData, receiver);
	}

	/**
	 * Single exit point for every request in this class: all overloads end here and post through
	 * DataManager.
	 */
	private static void getAnswerData(String connectName, AskData askData,
			IReceiver receiver) {
		DataManager.postMessage(connectName, askData, receiver);
	}

	public static int getTrendData(CodeInfo codeInfo, IReceiver receiver) {
		return getAnswerData(QuoteAsyManager.getConnectionType(codeInfo), QuoteConstants.RT_TREND,
				codeInfo, receiver);
	}

	/**
	 * Sets the private key to codeInfo and fixes periodNum at 5. The packet is posted without a
	 * calculateSize call, unlike most methods here.
	 */
	public static int getCandlestickData(CodeInfo codeInfo, short day,
			short period, int begin, IReceiver receiver) {
		AskData askData = new AskData();
		DataHead head = new DataHead();
		head.setType(QuoteConstants.RT_TECHDATA_EX);
		head.setPrivateKey(codeInfo);
		ReqDayData dayData = new ReqDayData();
		dayData.setBeginPosition(begin);
		dayData.setDay(day);
		dayData.setPeriod(period);
		dayData.setPeriodNum((short) 5);
		dayData.setCodeInfo(codeInfo);
		askData.setDataHead(head);
		askData.addRequestData(dayData);
		getAnswerData(getConnectionType(codeInfo), askData, receiver);
		return head.getKey();
	}

	/**
	 * Sends the caller's ReqAnyReport under type 515, routed by its market type boxed as a Short.
	 */
	public static void getReportSort(ReqAnyReport request, IReceiver receiver) {
		getAnswerData(
				getConnectionType(Short.valueOf(request.getMarketType())),
				515, request, receiver);
	}

	/**
	 * The sign of colId selects the sort: a positive value is kept with order 1, and zero or a
	 * negative value is negated with order 0. For example, colId -5 becomes column 5 with order 0,
	 * and colId 0 stays 0 with order 0.
	 */
	public static void getReportData(short marketType, short count,
			short begin, short colId, IReceiver receiver) {
		ReqAnyReport anyReport = new ReqAnyReport();
		anyReport.setBegin(begin);
		anyReport.setColId(colId);
		anyReport.setCount(count);
		anyReport.setMarketType(marketType);
		// This branch overrides the setColId call above, so the value sent is always the one
		// chosen here.
		if (colId > 0) {
			anyReport.setColId(colId);
			anyReport.setOrder((byte) 1);
		} else {
			anyReport.setColId(colId * -1);
			anyReport.setOrder((byte) 0);
		}
		getAnswerData(getConnectionType(Short.valueOf(marketType)),
				515, anyReport, receiver);
	}

	/**
	 * Resolves the channel from the market and delegates to the overload that takes a connection
	 * name.
	 */
	public static void getReportData(CodeInfo code[], short count, short begin,
			short colId, QuoteConfig.MarketType market, IReceiver receiver) {
		getReportData(code, count, begin, colId, getConnectionType(market),
				receiver);
	}

	/**
	 * Builds a report for an explicit code list under market type 2048, using the same sign rule
	 * for colId as the market-wide overload.
	 */
	public static void getReportData(CodeInfo code[], short count, short begin,
			short colId, String connectType, IReceiver receiver) {
		ReqAnyReport anyReport = new ReqAnyReport();
		anyReport.setMarketType((short) 2048);
		anyReport.setBegin(begin);
		anyReport.setCount(count);
		if (colId > 0) {
			anyReport.setColId(colId);
			anyReport.setOrder((byte) 1);
		} else {
			anyReport.setColId(colId * -1);
			anyReport.setOrder((byte) 0);
		}
		// A null code array fails here with a NullPointerException before anything is posted.
		int size = code.length;
		for (int i = 0; i < code.length; i++) {
			anyReport.addReportdatas(code[i]);
		}
		// The count sent is the number of codes, not the count argument: passing count 20 with 3
		// codes sends 3.
		anyReport.setCount((short) size);
		getAnswerData(connectType, QuoteConstants.RT_REPORTSORT, anyReport, receiver);
	}

	/**
	 * Shared single-request builder. It sets the private key only when the request is itself a
	 * CodeInfo, so wrapper requests such as ReqAnyReport go out without one. Returns the head key.
	 */
	private static int getAnswerData(String connectType, int type,
			QuoteRequest quoteRequest, IReceiver receiver) {
		AskData askData = new AskData();
		DataHead head = new DataHead();
		head.setType(type);
		if (quoteRequest instanceof CodeInfo) {
			head.setPrivateKey((CodeInfo) quoteRequest);
		}
		askData.setDataHead(head);
		askData.addRequestData(quoteRequest);
		askData.calculateSize();
		QuoteAsyManager.getAnswerData(connectType, askData, receiver);
		return head.getKey();
	}

	/**
	 * Sends one ServerCompare built from 0x1000 and 0L, yet sets the compare size field to 0 after
	 * adding it.
	 */
	public static void getInitialInfo(IReceiver receiver) {
		ReqInitSrv reqInitSrv = new ReqInitSrv();
		ServerCompare sserverCompare = new ServerCompare((char) 0x1000, 0L);
		reqInitSrv.addServerCompare(sserverCompare);
		reqInitSrv.setSrvCompareSize((short) 0);
		getAnswerData(getConnectionType(reqInitSrv), QuoteConstants.RT_INITIALINFO, reqInitSrv, receiver);
	}

	/**
	 * Sends the same type as getChuQuanData with lastDate 0, but builds the packet inline rather
	 * than through the shared builder.
	 */
	public static void getChuQuan(IReceiver receiver) {
		ReqCurrentFinanceData req = new ReqCurrentFinanceData();
		req.setLastDate(0L);
		AskData askData = new AskData();
		DataHead dataHead = new DataHead();
		dataHead.setType(QuoteConstants.RT_EXRIGHT_DATA);
		askData.setDataHead(dataHead);
		askData.addRequestData(req);
		askData.calculateSize();
		getAnswerData(getConnectionType(req), askData, receiver);
	}

	/**
	 * Returns the head key, which carries codeInfo as its private key because a bare CodeInfo goes
	 * through the shared builder.
	 */
	public static int getLeadData(CodeInfo codeInfo, IReceiver receiver) {
		return getAnswerData(getConnectionType(codeInfo), QuoteConstants.RT_LEAD, codeInfo,
				receiver);
	}

	/**
	 * 指数的走势
	 */
	public static void getIndexTrend(CodeInfo codeinfo, IReceiver receiver) {
		// Uses the shared builder, so the head's private key is this code, but the key is not
		// returned to the caller.
		getAnswerData(getConnectionType(codeinfo), QuoteConstants.RT_MAJORINDEXTREND, codeinfo, receiver);
	}

	/**
	 * Sends a single code under type 519; see the list overload for several codes at once.
	 */
	public static void getStockChange(CodeInfo codeInfo, IReceiver receiver) {
		getAnswerData(getConnectionType(codeInfo), 519, codeInfo, receiver);
	}

	/**
	 * Sends every code in the list in one packet of type 519. No private key is set because the
	 * list builder never sets one.
	 */
	public static void getStockChange(List<CodeInfo> codelist,
			IReceiver receiver) {
		getAnswerData(getConnectionType(codelist), 519, codelist, receiver);
	}

	/**
	 * List builder: adds each element in iteration order and leaves the head without a private
	 * key. A null list throws NullPointerException.
	 */
	private static void getAnswerData(String connectType, int type,
			List<CodeInfo> codelist, IReceiver receiver) {
		AskData askData = new AskData();
		DataHead head = new DataHead();
		head.setType(type);
		askData.setDataHead(head);
		Iterator<CodeInfo> iterator = codelist.iterator();
		while (iterator.hasNext()) {
			askData.addRequestData(iterator.next());
		}
		askData.calculateSize();
		getAnswerData(connectType, askData, receiver);
	}

	/**
	 * Built by hand so the head carries codeinfo as its private key while the body is the
	 * ReqHisTrend wrapper.
	 */
	public static void getHisTrend(CodeInfo codeinfo, long date,
			IReceiver receiver) {
		ReqHisTrend req = new ReqHisTrend(codeinfo, date);
		String connectType = getConnectionType(codeinfo);
		AskData askData = new AskData();
		DataHead head = new DataHead();
		head.setType(QuoteConstants.RT_HISTREND);
		head.setPrivateKey(codeinfo);
		askData.setDataHead(head);
		askData.addRequestData(req);
		askData.calculateSize();
		getAnswerData(connectType, askData, receiver);
	}

	/**
	 * Sends a head with no request body. The null argument is only used for routing, and routing
	 * does not depend on it.
	 */
	public static void getServerTime(IReceiver receiver) {
		AskData askData = new AskData();
		DataHead head = new DataHead();
		head.setType(QuoteConstants.RT_SERVERTIME);
		askData.setDataHead(head);
		askData.calculateSize();
		getAnswerData(getConnectionType((QuoteRequest) null), askData, receiver);
	}

	/**
	 * Sets the sort direction from the caller and posts without calling calculateSize, unlike most
	 * methods here.
	 */
	public static void getGeneralSortData(short marketType, short count,
			short direction, IReceiver receiver) {
		ReqGeneralSort generalSort = new ReqGeneralSort();
		generalSort.setMarketType(marketType);
		generalSort.setSortType(direction);
		generalSort.setRequestCount(count);
		AskData data = new AskData();
		data.setDataHead(new DataHead());
		data.getDataHead().setType(QuoteConstants.RT_GENERALSORT_EX);
		data.addRequestData(generalSort);
		getAnswerData(getConnectionType(generalSort), data, receiver);
	}

	/**
	 * Delegates with the fixed direction 511.
	 */
	public static void getNineGeneralSortData(short marketType, short count,
			IReceiver receiver) {
		getGeneralSortData(marketType, count, (short) 511, receiver);
	}

	/**
	 * The market type is narrowed to char for the ServerCompare and also used, boxed, for routing.
	 */
	public static void getInitData(short marketType, IReceiver receiver) {
		String connectType = getConnectionType(marketType);
		ReqInitSrv reqInitSrv = new ReqInitSrv();
		ServerCompare sserverCompare = new ServerCompare((char) marketType, 0L);
		reqInitSrv.addServerCompare(sserverCompare);
		reqInitSrv.setSrvCompareSize((short) 0);
		getAnswerData(connectType, QuoteConstants.RT_INITIALINFO, reqInitSrv, receiver);
	}

	public static void subscribeCode(CodeInfo[] codeInfos, int type) {

		subscribeCode(codeInfos, type, false);
	}

	/**
	 * Keeps only codes whose market, narrowed to short, equals 4096; if none match, nothing is
	 * posted. Each array element must be non-null because getMarket is called on it.
	 */
	public static void subscribeCode(CodeInfo[] codeInfos, int type,
			boolean isAdd) {
		List<CodeInfo> codeInfoLists = null;
		for (CodeInfo codeInfo : codeInfos) {
			if (((short) codeInfo.getMarket()) == 4096) {
				if (codeInfoLists == null)
					codeInfoLists = new ArrayList<CodeInfo>();
				codeInfoLists.add(codeInfo);
			}
		}
		if (codeInfoLists != null) {
			AskData askData = getAskData(type, codeInfoLists);
			// With isAdd, option 1 is set on the packet; otherwise the option keeps whatever
			// default AskData has.
			if (isAdd)
				askData.setOption((short) 1);
			// Posts with a null receiver, so no IReceiver callback is attached to subscription
			// packets.
			DataManager.postMessage("artwork_quote", askData, null);
		}
	}

	/**
	 * Subscribes with RT_AUTOPUSH and the isAdd flag false.
	 */
	public static void subscribeCode(CodeInfo[] codeInfos) {
		subscribeCode(codeInfos, QuoteConstants.RT_AUTOPUSH);
	}

	public static void subscribeCode(CodeInfo[] codeInfos, boolean isAdd) {
		subscribeCode(codeInfos, QuoteConstants.RT_AUTOPUSH, isAdd);
	}

	public static void cancelSubscribeCode(short marketType) {
		cancelSubscribeCode(marketType, QuoteConstants.RT_AUTOPUSH);
	}

	/**
	 * Posts a type 2561 packet with no codes and a null receiver, built by getAskData.
	 */
	public static void cancelSubscribeCode(short marketType, int type) {
		AskData askData = getAskData(2561, null);
		DataManager.postMessage("artwork_quote", askData, null);
	}

	/**
	 * Packet builder for subscriptions: fixes the head key at 0 and adds list elements only when
	 * the list is non-null and non-empty, so an empty or null list yields a head-only packet.
	 */
	private static AskData getAskData(int type, List<?> codeInfoLists) {
		AskData askData = new AskData();
		DataHead head = new DataHead();
		head.setType(type);
		head.setKey(0);
		askData.setDataHead(head);
		if (codeInfoLists != null && codeInfoLists.size() > 0) {
			Iterator<?> iterator = codeInfoLists.iterator();
			while (iterator.hasNext()) {
				// Class.cast throws ClassCastException for any element that is not a QuoteRequest,
				// which aborts the whole packet.
				askData.addRequestData((QuoteRequest) QuoteRequest.class
						.cast(iterator.next()));
			}
		}
		askData.calculateSize();
		return askData;
	}

	/**
	 * 获取除权除息数据
	 * 
	 * @param lastDate
	 *            上一次除权日期
	 * @param receiver
	 */
	public static void getChuQuanData(int lastDate, IReceiver receiver) {
		ReqCurrentFinanceData req = new ReqCurrentFinanceData();
		req.setLastDate(lastDate);
		getAnswerData(getConnectionType(req), QuoteConstants.RT_EXRIGHT_DATA, req, receiver);
	}

	/**
	 * 成交明细搜索
	 * 
	 * @param codeinfo
	 * @param beginTime
	 * @param endTime
	 * @param beginpos
	 * @param size
	 * @param receiver
	 */
	public static void getTransSearchData(CodeInfo codeinfo, short beginTime,
			short endTime, short beginpos, short size, IReceiver receiver) {
		ReqTransSearch req = new ReqTransSearch();
		req.setCodeInfo(codeinfo);
		req.setBeginTime(beginTime);
		req.setEndTime(endTime);
		req.setBegin(beginpos);
		req.setSize(size);
		getAnswerData(getConnectionType((int) codeinfo.getMarket()),
				1548, req, receiver);
	}

	/**
	 * 成交明细
	 * 
	 * @param codeinfo
	 * @param mintime
	 * @param offset
	 * @param size
	 * @param receiver
	 */
	public static void getCurrDayTick(CodeInfo codeinfo, short mintime,
			short offset, short size, IReceiver receiver) {
		ReqCurrDayTick req = new ReqCurrDayTick();
		req.setCodeInfo(codeinfo);
		req.setMin(mintime);
		req.setOffset(offset);
		req.setCount(size);
		getAnswerData(getConnectionType((int) codeinfo.getMarket()),
				1554, req, receiver);
	}

	/**
	 * Ask data.
	 * 
	 * @param connectType
	 *            the connect type
	 * @param askData
	 *            the request part model
	 * @param receiver
	 *            the receiver
	 */
	public static void getResponseByAskData(String connectType,
			AskData askData, IReceiver receiver) {
		QuoteAsyManager.getAnswerData(connectType, askData, receiver);
	}

	/**
	 * 返回连接通道名称（目前所有请求都走同一通道）
	 * 
	 * @param codeInfo
	 */
	public static String getConnectionType(Object codeInfo) {

		// The argument is never read, so every code, market or request maps to this one channel,
		// including null.
		return "artwork_quote";

	}

}
