/*
 * Parses a general sort answer. After the common answer head come a 2-byte sort type bitmask, a
 * 2-byte record count and a 2-byte minute count, then two skipped bytes. One block of 16-byte
 * GeneralSortData records follows for each set bit in the mask. Blocks are kept in bit order,
 * lowest bit first, and getGeneralSortList looks one up by its bit value, which matches the RT_
 * constants of ReqGeneralSort.
 */
package com.selvolio.mobile.network.quote.protocol.generalsort;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class AnsGeneralSort extends QuoteAnswerData {

	private static final long serialVersionUID = -4464674694421526273L;

	private short sortType;//排序方式 
	
	/**
	 * Single-bit values taken from sortType, lowest first; position i here matches block i in
	 * generalSortDatas.
	 */
	private List<Short> sortTypeList;
	
	private short size;//记录数目 
    
	private short m_nMinuteCount;//5分涨跌幅跨度

	/**
	 * Holds the block parsed last in init, or the list handed to the last constructor.
	 */
	List<GeneralSortData> sortDatas;//排序数据
	
	private List<List<GeneralSortData>> generalSortDatas;
	
	
	public AnsGeneralSort(byte[] stream) throws QuoteAcyException {
		this(stream, 0);
		// Keeps the raw bytes so getStream can return them.
		this.mStream = stream;
	}
	
	public AnsGeneralSort(byte[] stream, int offset) throws QuoteAcyException {
		super(stream, offset);
	}
	
	public AnsGeneralSort(DataHead head, byte[] stream, int offset) throws QuoteAcyException {
		super(head, stream, offset);
	}

	@Override
	protected void init(byte[] stream, int offset) throws QuoteAcyException {
		super.init(stream, offset);
		
		sortType = ConvertUtils.byteToShort(stream, offset);		
		offset += 2;
		sortTypeList = new ArrayList<Short>();
		// each set bit of sortType is one sort block in the answer
		short value = 0X0001;
		// Nine bits, 0x0001 to 0x0100, match the nine RT_ constants; for sortType 0x0005 the list
		// becomes [0x0001, 0x0004], so two blocks follow.
		for(int i = 0; i < 9; i++){
			if(((sortType & value) != 0)){
				sortTypeList.add(value);
			}			
			value = (short) (value<<0X0001);
		}
		generalSortDatas = new ArrayList<List<GeneralSortData>>(sortTypeList.size());
		
		size = ConvertUtils.byteToShort(stream, offset);
		offset += 2;
		m_nMinuteCount = ConvertUtils.byteToShort(stream, offset);
		offset += 2;
		// Two more header bytes are skipped unread; the records start right after them.
		offset += 2;
		// Rejects a negative count or a stream too short for every block, computed in long so the
		// product cannot overflow; with two sort bits, size 10 and 16-byte records, 320 bytes must
		// remain.
		if (size < 0 || (long) sortTypeList.size() * size * GeneralSortData.LENGTH > (long) stream.length - offset) {
			throw new QuoteAcyException("Can't Constructs AnsGeneralSort Object");
		}
		for(int i = 0; i < sortTypeList.size(); i++){
			sortDatas = new ArrayList<GeneralSortData>(size);
			for(int j = 0; j < size; j++){
				sortDatas.add(new GeneralSortData(stream, offset));
				offset += GeneralSortData.LENGTH;
			}
			generalSortDatas.add(sortDatas);
		}
	}
	
	@Override
	public byte[] getStream(){
		return this.mStream;
	}

	/**
	 * @return sortType
	 */
	public short getSortType() {
		return sortType;
	}

	/**
	 * @return size
	 */
	public short getSize() {
		return size;
	}
	
	/**
	 * @return m_nMinuteCount
	 */
	public short getM_nMinuteCount() {
		return m_nMinuteCount;
	}

	/**
	 * @return sortDatas
	 */
	public List<GeneralSortData> getSortDatas() {
		return sortDatas;
	}
	
	public String getSortTypeName(){
		String name = "";
		// Matches only a single-bit sortType; a combined mask such as 0x0003 hits no case and the
		// name stays empty.
		switch (sortType) {
		case ReqGeneralSort.RT_RISE:
			name = "rise";
			break;
		case ReqGeneralSort.RT_FALL:
			name = "fall";
			break;
		case ReqGeneralSort.RT_5_RISE:
			name = "rise5";
			break;
		case ReqGeneralSort.RT_5_FALL:
			name = "fall5";
			break;
		case ReqGeneralSort.RT_AHEAD_COMM:
			name = "rweibi";
			break;
		case ReqGeneralSort.RT_AFTER_COMM:
			name = "fweibi";
			break;
		case ReqGeneralSort.RT_AHEAD_PRICE:
			name = "zhenfu";
			break;
		case ReqGeneralSort.RT_AHEAD_VOLBI:
			name = "liangbi";
			break;
		case ReqGeneralSort.RT_AHEAD_MONEY:
			name = "money";
			break;
		}
		
		return name;
	}
	
	public List<GeneralSortData> getGeneralSortList(int type){
		for(int i = 0; i < sortTypeList.size(); i++){
			// Returns null when the bit was not set in the answer's mask.
			if(type == sortTypeList.get(i)){
				return generalSortDatas.get(i);
			}
		}
		return null;
	}
	
	public List<Short> getSortList(){
		return sortTypeList;
	}

	/**
	 * Builds an answer from records already parsed, without reading any stream; size follows the
	 * list length.
	 */
	public AnsGeneralSort(short sortType, List<GeneralSortData> sortDatas,
			byte[] stream) {
		super();
		this.sortDatas = sortDatas;
		this.sortType = sortType;
		this.size = (short) sortDatas.size();
		this.mStream = stream;
	}

	
}
