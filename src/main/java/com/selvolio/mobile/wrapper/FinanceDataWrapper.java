/*
 * Looks up the finance record for a security code once, at construction, from AppStorage and reads
 * share counts from it, giving 0 or "--" when no record was found.
 */
package com.selvolio.mobile.wrapper;

import com.selvolio.mobile.AppStorage;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.finance.FinanceData;

import java.util.Objects;

public class FinanceDataWrapper {

    private FinanceData financeData = null;

    public FinanceDataWrapper(CodeInfo codeInfo) {
        // Null code info fails here with a NullPointerException whose message is "codeInfo".
        Objects.requireNonNull(codeInfo, "codeInfo");
        AppStorage appStorage = AppStorage.Manager.getInstance();
        // The lookup is by code string and may yield null, which every getter checks.
        financeData = appStorage.getFinanceData(codeInfo.getCode());
    }

    public float getCirculatingShares() {
        if (financeData != null) {
            return financeData.getValue(8);
        }
        return 0;
    }

    public String getCirculatingSharesFormatted() {
        if (financeData != null) {
            // Formatted by the shared amount formatter with zero decimals.
            return CommonUtils.amountToString(getCirculatingShares(), 0);
        }
        return "--";
    }

    public float getTotalShares() {
        if (financeData != null) {
            return financeData.getValue(2);
        }

        return 0;
    }

    public String getTotalSharesFormatted() {
        if (financeData != null) {
            // The int cast drops any fractional part before converting to text.
            return String.valueOf((int) getTotalShares());
        }
        return "--";
    }
}
