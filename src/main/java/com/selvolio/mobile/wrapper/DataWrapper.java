/*
 * Holds the quote context for one security. It resolves price unit, decimal count, name, previous
 * close and related records from the shared AppStorage singleton, and turns raw integer prices
 * into scaled floats and formatted strings for subclasses such as the candlestick wrapper. The
 * constructor settles the code info, taking it from the answer's header when none is given, and
 * then calls setCodeInfo, which fills every derived field; calling it again re-resolves them for
 * another code. Rise and fall limits are read from storage on each call rather than cached.
 */
package com.selvolio.mobile.wrapper;

import com.selvolio.mobile.AppStorage;
import com.selvolio.mobile.ID;
import com.selvolio.mobile.R;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.quote.protocol.init.StockInitInfo;
import com.selvolio.mobile.network.quote.protocol.init.StockType;
import com.selvolio.mobile.network.quote.protocol.init.TypeTime;
import com.selvolio.mobile.network.quote.protocol.serverCal.SeverCalculateData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class DataWrapper {
    /**
     * Shared formats; getDecimalFormat returns DECIMALFORMAT_0 for counts of zero or less.
     */
    public static final DecimalFormat DECIMALFORMAT_0 = new DecimalFormat("#0");
    public static final DecimalFormat DECIMALFORMAT_1 = new DecimalFormat("#0.0");
    public static final DecimalFormat DECIMALFORMAT_2 = new DecimalFormat("#0.00");
    public static final DecimalFormat DECIMALFORMAT_3 = new DecimalFormat("#0.000");
    protected final Object data;
    protected final AppStorage appStorage;

    protected CodeInfo codeInfo;
    protected StockType stockType;
    protected StockInitInfo stockInitInfo;
    protected FinanceDataWrapper financeData;

    /**
     * Each price appears as a raw long and a scaled float; these defaults remain when storage has
     * no stock type or init info.
     */
    protected long lPrevClosePrice = 0L;
    protected long lPriceUnit = 1000L;
    protected float prevClosePrice = 0;
    protected float priceUnit = 1000f;

    private String stockName = "";
    private long fiveDayVolumn = 0;
    private short totalTime = 0;
    protected short priceDecimal = 2;
    protected DecimalFormat priceFormat = DataWrapper.DECIMALFORMAT_2;

    public static DecimalFormat getDecimalFormat(int decimalPointSize) {
        StringBuffer buffer = new StringBuffer();
        // A count of 3 builds the pattern "#0.000".
        if (decimalPointSize > 0) {
            buffer.append("#0.");
            for (int i = 0; i < decimalPointSize; i++) {
                buffer.append("0");
            }
            return new DecimalFormat(buffer.toString());
        }
        return DataWrapper.DECIMALFORMAT_0;
    }

    public DataWrapper(CodeInfo codeInfo, Object data) {
        // Without explicit code info, the answer's header key identifies the security.
        if (codeInfo == null && QuoteAnswerData.class.isInstance(data)) {
            QuoteAnswerData quoteAnswerData = QuoteAnswerData.class.cast(data);
            if (quoteAnswerData.getDataHead() != null) {
                codeInfo = quoteAnswerData.getDataHead().getPrivateKey();
            }
        }
        this.data = data;
        appStorage = AppStorage.Manager.getInstance();
        // codeInfo must be non-null here: FinanceDataWrapper rejects null and setCodeInfo
        // dereferences it.
        this.setCodeInfo(codeInfo);
    }

    public void setCodeInfo(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
        // A fresh finance lookup is made on every call, so it follows the current code.
        financeData = new FinanceDataWrapper(codeInfo);
        stockType = appStorage.getStockType(codeInfo);
        if (stockType != null) {
            // Only a positive unit replaces the default 1000, keeping the divisor in divid
            // non-zero.
            if (stockType.getPriceUnit() > 0) {
                lPriceUnit = stockType.getPriceUnit();
                priceUnit = stockType.getPriceUnit();
            }
            priceDecimal = stockType.getPriceDecimal();
            priceFormat = getDecimalFormat(priceDecimal);
            totalTime = stockType.getTotalTime();
        }

        // A block takes its name from codeInfo, but init info replaces that name when it exists.
        if (codeInfo.isBlock()) {
            stockInitInfo = appStorage.getInitInfo(codeInfo);
            stockName = codeInfo.getName();
        } else {
            stockInitInfo = appStorage.getInitInfo(codeInfo);
        }

        if (stockInitInfo != null) {
            lPrevClosePrice = stockInitInfo.getPrevClose();
            // With unit 1000 and 2 decimals, raw 12345 becomes 12.35.
            prevClosePrice = calculatePrice(stockInitInfo.getPrevClose());
            stockName = stockInitInfo.getStockName();
            fiveDayVolumn = stockInitInfo.getFiveDayVol();
        }
    }

    public CodeInfo getCodeInfo() {
        return codeInfo;
    }

    public String getCode() {
        if (codeInfo != null) {
            return codeInfo.getCode();
        }
        return "";
    }

    public Object getData() {
        return data;
    }

    public StockInitInfo getStockInitInfo() {
        return stockInitInfo;
    }

    @ID(R.id.info_jingjia)
    public float getPrevClosePrice() {
        return prevClosePrice;
    }

    public String getPrevClosePriceFormatted() {
        return priceFormat.format(prevClosePrice);
    }

    public float getPriceUnit() {
        return priceUnit;
    }

    public List<TypeTime> getTypeTime() {
        return appStorage.getTypeTimeList(codeInfo);
    }

    public short getPriceDecimal() {
        return priceDecimal;
    }

    public String getStockName() {
        return stockName;
    }

    public DecimalFormat getPriceFormat() {
        return priceFormat;
    }

    public long getFiveDayVolumn() {
        return fiveDayVolumn;
    }

    public FinanceDataWrapper getFinanceData() {
        return financeData;
    }

    public float getRiseLimit() {
        SeverCalculateData severCalculateData = appStorage.getServerCalcData(codeInfo);
        if (severCalculateData == null) {
            return 0;
        }
        // Returns 0 without server data; raw 11000 with unit 1000 gives 11.0.
        return severCalculateData.getUpPrice() / priceUnit;
    }

    public String getRiseLimitFormatted() {
        return priceFormat.format(getRiseLimit());
    }

    public float getFallLimit() {
        SeverCalculateData severCalculateData = appStorage.getServerCalcData(codeInfo);
        if (severCalculateData == null) {
            return 0;
        }
        return severCalculateData.getDownPrice() / priceUnit;
    }

    public String getFallLimitFormatted() {
        return priceFormat.format(getFallLimit());
    }

    public short getTotalTime() {
        return totalTime;
    }

    public float calculatePrice(long price) {
        // Scales with the long unit and the stock's decimal count, rounding half-up rather than
        // truncating.
        return divid(price, lPriceUnit, priceDecimal);
    }

    public static float divid(long i, long j, int scale) {  // i / j, rounded half-up to the given scale
        BigDecimal a = new BigDecimal(i);
        BigDecimal b = new BigDecimal(j);
        return a.divide(b, scale, RoundingMode.HALF_UP).floatValue();
    }

}
