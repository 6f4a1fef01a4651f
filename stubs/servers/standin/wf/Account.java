/*
 * Stand-in for the real trade server: one trading account kept in memory by TradeStore.
 */
package standin.wf;

import java.util.HashMap;
import java.util.Map;

public final class Account {
    public String fundAccount, password, clientName, entrustToken;
    public double enableBalance, frozenBalance;
    public final Map<String, String> profile = new HashMap<>();

    public Account() {
    }

    public Account(String fundAccount, String password, String clientName) {
        this.fundAccount = fundAccount;
        this.password = password;
        this.clientName = clientName;
    }
}
