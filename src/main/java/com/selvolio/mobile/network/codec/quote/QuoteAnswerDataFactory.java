/*
 * Turns a complete quote packet into a typed QuoteAnswerData. create checks the leading four-byte
 * flag and length through getLength, then passes the bytes after that 8-byte prefix to
 * getAnswerData. getAnswerData reads a two-byte type code and picks the answer class that parses
 * the rest. A compressed wrapper type is unpacked and sent through the same switch again from
 * offset 0. A QuoteAcyException is logged rather than thrown.
 */
package com.selvolio.mobile.network.codec.quote;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.AnsHeartBeat;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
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
import com.selvolio.mobile.network.shares.logger.CLogger;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

/**
 * 实例化行情协议
 * 
 * 
 */
public abstract class QuoteAnswerDataFactory {


	/**
	 * Flag that every full packet must start with; getLength compares the first four bytes of the
	 * buffer against it one by one.
	 */
	public static final byte[] HEADER = { 0x32, 0x30, 0x30, 0x33 };

	/**
	 * 用于创建QuoteAnswerData实例
	 * 
	 * @param buf
	 *            完整的包数据
	 * @return QuoteAnswerData
	 */
	public static QuoteAnswerData create(byte[] buf){
		// The length is only tested for being positive. The packet is parsed from the whole
		// remaining buffer, not cut to this length.
		int length = getLength(buf);
		if (length <= 0)
			return null;

		// Offset 8 skips the four-byte flag and the four-byte length, so the type code is read
		// starting at byte 8.
		return getAnswerData(buf, 8);
	}

	/**
	 * 取一个包对象
	 * 
	 * @param data
	 *            包数据
	 * @param offset
	 *            数据起始地址
	 * @return QuoteAnswerData
	 */
	public static QuoteAnswerData getAnswerData(byte[] data, int offset) {
		QuoteAnswerData ret = null;
		try {

			// A Java char is an unsigned 16-bit value, so codes with the top bit set, such as
			// 0x8001 and 0xcccc, can match their cases.
			char type = ConvertUtils.byteToChar(data, offset);

			switch (type) {
			case 0x8001:
				// The unzipped bytes hold another answer that starts with its own type code, so it
				// is parsed from offset 0. If unzipping fails, ret stays null.
				TransZipData zip = new TransZipData(data, offset);
				if (zip.isSuccess())
					ret = getAnswerData(zip.getUnziped(), 0);
				break;
			case 0x0801:
				ret = new AnsCurrentFinance(data, offset);
				break;
			case 0x0802:
				ret = new AnsHisFinance(data, offset);
				break;
			case 0x0102:
				ret = new AnsLogin(data, offset);
				// Only login answers get key 1 set on their data head here.
				ret.getDataHead().setKey(1);
				break;
			case 0x0201:
				ret = new AnsRealTime(data, offset);
				break;
			case 0x0902:
				ret = new AnsServerTime(data, offset);
				break;
			// Both codes are parsed by the same initial-data class.
			case 0x0132:
			case 0x0101:
				ret = new AnsInitialData(data, offset);
				break;
			case 0x20f:
				ret = new AnsRealTimeExt(data, offset);
				break;
			case 0x0103:
				ret = new AnsServerInfo(data, offset);
				break;
			case 0xcccc:
				// Heartbeats come from AnsHeartBeat.getInstance and read nothing from the buffer.
				ret = AnsHeartBeat.getInstance();
				break;
			// Three tick codes share one parser.
			case 0x0601:
			case 0x0603:
			case 0x0604:
				ret = new AnsStockTick(data, offset);
				break;
			case 0x0612:
				ret = new AnsStockTickEx(data, offset);
				break;
			case 0x60c:
				ret = new AnsTransSearch(data, offset);
				break;
			case 0x0301:
				ret = new AnsTrendData(data, offset);
				break;
			case 0x0304:
				ret = new AnsHisTrend(data, offset);
				break;
			case 0x0402:
				ret = new AnsDayData(data, offset);

				break;
			case 0x0203:
				ret = new AnsReportData(data, offset);
				break;
			case 0x0205:
				ret = new AnsGeneralSort(data, offset);
				break;
			case 0x702:
				ret = new AnsLeadData(data, offset);
				break;
			case 0x0207:
				ret = new AnsSeverCalculate(data, offset);
				break;
			case 0x0a01:
				ret = new AnsAutoPushData(data, offset);
				break;
			case 0x0811:

				// The text answer's payload is cast to InfoAttachedData, and a different payload
				// type throws a ClassCastException that the catch below does not handle. Its raw
				// stream is parsed as finance data, and the outer packet id is copied over.
				AnsTextData t = new AnsTextData(data, offset);
				InfoAttachedData in = (InfoAttachedData)t.getData();
				byte[] infoStream = in.getStream();
				ret = new AnsFinanceData(infoStream);
				ret.setPacketId(t.getPacketId());
				break;
			default:
				// An unknown type code still yields a plain answer carrying that code. The byte
				// after the code becomes the head index when the buffer is long enough: with
				// offset 8, the index comes from data[10] if the length exceeds 10.
				ret = new QuoteAnswerData(type);
				if (data.length > offset + 2)
					ret.getDataHead().setIndex(data[offset + 2]);
			}
		} catch (QuoteAcyException e) {
			// The exception is logged, and the method returns ret as it stood, which is null
			// unless the failing case had already assigned it.
			CLogger.error(e.getMessage(), e);
		}
		return ret;
	}

	/**
	 * 校验包头并取长度，校验失败返回-1
	 * 
	 * @param buf
	 *            完全包数据
	 * @return int
	 */
	public static int getLength(byte[] buf) {
		// A null buffer, or one with fewer than 8 bytes, cannot hold the flag and the length
		// field, so -1 marks it invalid.
		if (buf == null || buf.length < 8) {
			return -1;
		}
		if (buf[0] != HEADER[0] || buf[1] != HEADER[1] || buf[2] != HEADER[2]
				|| buf[3] != HEADER[3]) {

			return -1;
		}
		// Bytes 4 to 7 give the length; a value of zero or less makes create return null.
		return ConvertUtils.byteToInt(buf, 4);
	}

}
