/*
 * Parses a quote answer made of a record count followed by that many variable-length
 * RealTimeExtData records, and lets callers look a record up by CodeInfo or by code string. init
 * reads a 2-byte count and a 2-byte reserved word at the given offset, then parses each record in
 * turn. The next record starts where the previous one ends, as reported by its own getLength. If
 * any record misreports its size, every later record is read from the wrong bytes. Both lookups
 * scan the list in order, return the first match, and return null when there is no match or when
 * input is null or empty.
 */
package com.selvolio.mobile.network.quote.protocol.realtimeExt;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 上证70档>行情Ext数据解析类
 */
public class AnsRealTimeExt extends QuoteAnswerData {

    private static final long serialVersionUID = -4034927876833354714L;

    /**
     * Record count as read from the packet header; init uses it as the loop bound and as the
     * list's initial capacity.
     */
    private short size;
    private short reserved;
    private List<RealTimeExtData> realTimeExtData;
    
    public AnsRealTimeExt(byte[] buffer, int offset) throws QuoteAcyException {
        super(buffer, offset);
    }
    
    public AnsRealTimeExt(byte[] buffer) throws QuoteAcyException {
        this(buffer, 0);
    }
    
    public AnsRealTimeExt(DataHead head, byte[] buffer, int offset) throws QuoteAcyException {
        super(head, buffer, offset);
    }

    /** {@inheritDoc}
     * @throws QuoteAcyException 
     */
    @Override
    protected void init(byte[] buffer, int offset) throws QuoteAcyException {
        super.init(buffer, offset);
        
        // start counts bytes from offset: 4 after the header, then it grows by each record's
        // length.
        int start = 0;
        //2字节－CODEINFO数目
        size = ConvertUtils.byteToShort(buffer, offset + start);
        start += 2;
        //2字节－WORD wReserved;//保留
        reserved = ConvertUtils.byteToShort(buffer, offset + start);
        start += 2;
        
        realTimeExtData = new ArrayList<RealTimeExtData>(size);
        RealTimeExtData temp = null;
        // Records differ in size, so start advances by getLength rather than a fixed stride. For
        // example, a record whose body is 112 bytes takes 112+36=148 bytes, so the second record
        // begins at offset+4+148.
        for (int i = 0; i < size; i++) {
            temp = new RealTimeExtData(buffer, offset + start);
            start += temp.getLength();
            this.addRealTimeData(temp);
        }
    }
    
    /**
     * 把实时行情放入到列表中
     * @param data   行情
     */
    private void addRealTimeData(RealTimeExtData data) {
        realTimeExtData.add(data);
    }
    
    public List<RealTimeExtData> getRealTimeExtData() {
        return realTimeExtData;
    }
    
    /**
     * 返回行情实时数据
     *
     * @param codeInfo   要获取行情实时数据的codeInfo
     * @return 返回具体的一天行情实时
     */
    public RealTimeExtData getRealTimeExtData(CodeInfo codeInfo){
        // A null argument returns null at once instead of reaching the equals call below.
        if (codeInfo == null) {
            return null;
        }
        
        RealTimeExtData result = null;
        if (realTimeExtData == null || realTimeExtData.isEmpty()) {
            return result;
        }
        
        for (RealTimeExtData realTimeData : realTimeExtData) {
            // Matching uses CodeInfo.equals on the argument against each record's CodeInfo, and
            // the first equal record wins.
            if (codeInfo.equals(realTimeData.getCodeInfo())) {
                result = realTimeData;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * 返回行情实时数据
     *
     * @param code   股票代码
     * @return 返回具体的一天行情实时
     */
    public RealTimeExtData getRealTimeExtData(String code){
        // Null or empty code returns null; otherwise records are matched on the code string alone,
        // so the first record with that code is returned whatever its market type.
        if (code == null || code.length() == 0) {
            return null;
        }
        
        RealTimeExtData result = null;
        if (realTimeExtData == null || realTimeExtData.isEmpty()) {
            return result;
        }
        
        for (RealTimeExtData realTimeData : realTimeExtData) {
            if (code.equals(realTimeData.getCodeInfo().getCode())) {
                result = realTimeData;
                break;
            }
        }
        
        return result;
    }

    /**
     * Count from the header. After a complete init it equals the list size, because each loop pass
     * adds exactly one record.
     */
    public short getSize() {
        return size;
    }

    /**
     * Changes only the stored count, not the parsed list.
     */
    protected void setSize(short size) {
        this.size = size;
    }

    @Deprecated
    protected short getReserved() {
        return reserved;
    }

}
