/*
 * Builds a sort request for quotes. Callers set the market, the start position and count of the
 * range, the sort order and a column id, optionally add codes through addReportdatas, then call
 * toByteArray. The request serialises to a 16-byte header followed by each code's own bytes.
 * getLength sizes the array that toByteArray fills, so the two must agree on the layout.
 */
package com.selvolio.mobile.network.quote.protocol.reportsort;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.QuoteRequest;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的排序
 */
public class ReqAnyReport implements QuoteRequest {
	//范围10000	10999
	public static final int COLUMN_BEGIN = 10000;
	/**
	 * Column ids for colId; the base-table ids below sit inside this 10000 to 10999 range.
	 */
	public static final int COLUMN_END = 10999;
	// 基表列
	public static final int COLUMN_HQ_BASE_BEGIN = 1000;
	public static final int COLUMN_HQ_BASE_END = 10100;
	public static final int COLUMN_HQ_BASE_NAME = 10047;
	public static final int COLUMN_HQ_BASE_OPEN = 10048;
	public static final int COLUMN_HQ_BASE_NEW_PRICE = 10049;
	public static final int COLUMN_HQ_BASE_RISE_VALUE = 10050;
	public static final int COLUMN_HQ_BASE_TOTAL_HAND = 10051;
	public static final int COLUMN_HQ_BASE_HAND = 10052;
	public static final int COLUMN_HQ_BASE_MAX_PRICE = 10053;
	public static final int COLUMN_HQ_BASE_MIN_PRICE = 10054;
	public static final int COLUMN_HQ_BASE_BUY_PRICE = 10055;
	public static final int COLUMN_HQ_BASE_SELL_PRICE = 10056;
	public static final int COLUMN_HQ_BASE_RISE_RATIO = 10057;
	public static final int COLUMN_HQ_BASE_CODE = 10058;
	public static final int COLUMN_HQ_BASE_PRECLOSE = 10059;
	public static final int COLUMN_HQ_BASE_VOLUME_RATIO = 10060;
	public static final int COLUMN_HQ_BASE_ORDER_BUY_PRICE = 10061;
	public static final int COLUMN_HQ_BASE_ORDER_BUY_VOLUME = 10062;
	public static final int COLUMN_HQ_BASE_ORDER_SELL_PRICE = 10063;
	public static final int COLUMN_HQ_BASE_ORDER_SELL_VOLUME = 10064;
	public static final int COLUMN_HQ_BASE_IN_HANDS = 10065;
	public static final int COLUMN_HQ_BASE_OUT_HANDS = 10066;
	public static final int COLUMN_HQ_BASE_MONEY = 10067;
	public static final int COLUMN_HQ_BASE_RISE_SPEED = 10068;
	public static final int COLUMN_HQ_BASE_AVERAGE_PRICE = 10069;
	public static final int COLUMN_HQ_BASE_RANGE = 10070;
	public static final int COLUMN_HQ_BASE_ORDER_RATIO = 10071;
	public static final int COLUMN_HQ_BASE_ORDER_DIFF = 10072;

	private int colId; // 指标ID
	private short marketType; // 市场类型
	// 排序范围
	private short begin; //	起始位置
	private short count; //	数目
	private byte order; // 排序方式
	private byte reserved;// 保留
	/**
	 * Has no setter: it counts the codes added by addReportdatas and is written into the header,
	 * so it matches the list length only while it stays within the short range.
	 */
	private short size;	// 行情数目

	/**
	 * Stays null until the first add, which is how getLength and toByteArray tell a request
	 * without codes apart.
	 */
	List<CodeInfo> reportDatas;
	
	public short getMarketType() { return marketType; }
	public void setMarketType(short marketType) { this.marketType = marketType; }
	public short getBegin() { return begin; }
	public void setBegin(short begin) { this.begin = begin; }
	public short getCount() { return count; }
	public void setCount(short count) { this.count = count; }
	public byte getOrder() { return order; }
	public void setOrder(byte order) { this.order = order; }
	public int getColId() { return colId; }
	public void setColId(int colId) { this.colId = colId; }
	
	public short getSize() {
		return size;
	}

	public List<CodeInfo> getReportDatas() {
		return reportDatas;
	}

	public void addReportdatas(CodeInfo reportdata) {
		if(reportDatas==null){
			reportDatas = new ArrayList<CodeInfo>();
		}
		reportDatas.add(reportdata);
		size++;
	}

	public void check() throws QuoteAcyException {
		
	}

	@Override
	public int getLength() {
		// Without codes the request is 24 bytes: the 16-byte header plus 8 trailing bytes that
		// toByteArray leaves as zeros.
		int nLen = 24;
		
		if( null != reportDatas ){
			// 16字节头部加各代码长度
			nLen = 16;
			for( CodeInfo data : reportDatas ){
				nLen += data.getLength();
			}
		}
		
		return nLen;
	}
	
	public byte getReserved() {
		return reserved;
	}

	public void setReserved(byte reserved) {
		this.reserved = reserved;
	}

	@Override
	public byte[] toByteArray() {
		byte[] stream = new byte[getLength()];
		int offset = 0;
		// short 按低字节在前写入
		stream[ offset ] = (byte) (marketType & 0xff);
		stream[ offset + 1 ] = (byte) (marketType >> 8 & 0xff);
		offset += 2;
		stream[ offset ] = (byte) (begin & 0xff);
		stream[ offset + 1 ] = (byte) (begin >> 8 & 0xff);
		offset += 2;
		stream[ offset ] = (byte) (count & 0xff);
		stream[ offset + 1 ] = (byte) (count >> 8 & 0xff);
		offset += 2;
		stream[ offset ] = order;
		offset += 1;
		stream[ offset ] = reserved;
		offset += 1;
		// The byte order of colId is left to ConvertUtils.intToByte, unlike the shorts around it,
		// which are written byte by byte here.
		System.arraycopy(ConvertUtils.intToByte(colId), 0, stream, offset, 4);
		offset += 4;
		stream[ offset ] = (byte) (size & 0xff);
		stream[ offset + 1 ] = (byte) (size >> 8 & 0xff);
		offset += 2;
		offset += 2;	// 对齐到16字节
		
		if( null != reportDatas ){
			for ( CodeInfo stock : reportDatas ){
				byte[] tmp = stock.toByteArray();
				// Each code is copied at its own reported length, so codes may differ in size and
				// the offset follows the same sum that getLength computed.
				System.arraycopy(tmp,0,stream, offset, stock.getLength());
				offset += stock.getLength();
			}
		}
		
		return stream;
	}

}
