/*
 * Decodes a full download of simple finance records that carries no count field. The record count
 * is the space left after an 8-byte head divided by the 166-byte FinanceData size, and records are
 * indexed by code. The constructors and analyseData parse the same way. analyseData always starts
 * at offset 0 and can re-parse a new buffer into an existing object; it and the single-argument
 * constructor keep the raw buffer for getStream.
 */
package com.selvolio.mobile.network.quote.protocol.finance;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.quote.protocol.QuoteConstants;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.HashMap;

/**
 * 下载全部简易财务信息的应答数据
 */

public class AnsFinanceData extends QuoteAnswerData {

	private static final long serialVersionUID = -1703807786969490801L;

	/** 股票个数 <b>short 2</b> */
	private short size;

	/** 财务数据，以代码为键 */
	private HashMap<String, FinanceData> financeData;

	/** 原始数据 */
	private byte[] stream;

	/**
	 * Leaves every field unset, for later use with analyseData.
	 */
	public AnsFinanceData(){
		
	}
	
	public AnsFinanceData(byte[] stream) throws QuoteAcyException {
		this(stream, 0);
		this.stream = stream;
	}



	public AnsFinanceData(byte[] stream, int beginIndex)
			throws QuoteAcyException {
		// Builds the head directly rather than through a superclass constructor, then forces its
		// type to RT_CURRENTFINANCEDATA whatever the head held.
		this.dataHead = new DataHead(stream, beginIndex);
		dataHead.setType(QuoteConstants.RT_CURRENTFINANCEDATA);

		ConvertUtils.traceAsHex(stream, beginIndex, 8);

		// 返回当前简易财务的个数
		beginIndex += 8;
		// Integer division drops a partial trailing record. Example: 8 + 500 bytes gives 500 / 166
		// = 3 records and 2 ignored bytes.
		this.size = (short) ((stream.length - beginIndex) / FinanceData.LENGTH);
		this.financeData = new HashMap<String, FinanceData>(size);

		for (int i = 0; i < this.size; i++) {
			FinanceData fData = new FinanceData(stream, beginIndex);
			beginIndex += FinanceData.LENGTH;
			// For a repeated code, only the last record is kept.
			financeData.put(fData.getCode(), fData);
		}
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap<String, FinanceData> getFinanceData() {
		return this.financeData;
	}

	/**
	 * 重新解析stream
	 * 
	 * @param stream
	 * @throws QuoteAcyException
	 */
	public void analyseData(byte[] stream) throws QuoteAcyException {
		this.dataHead = new DataHead(stream, 0);
		this.dataHead = new DataHead(stream, 0);
		dataHead.setType(QuoteConstants.RT_CURRENTFINANCEDATA);

		int beginIndex = 8;
		ConvertUtils.traceAsHex(stream, 0, 8);

		// 返回当前简易财务的个数
		this.size = (short) ((stream.length - 8) / FinanceData.LENGTH);
		this.financeData = new HashMap<String, FinanceData>(size);

		for (int i = 0; i < this.size; i++) {
			FinanceData fData = new FinanceData(stream, beginIndex);
			beginIndex += FinanceData.LENGTH;
			financeData.put(fData.getCode(), fData);
		}
		this.stream = stream;
	}


	@Override
	public byte[] getStream() {
		return this.stream;
	}


}
