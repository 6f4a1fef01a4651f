/*
 * Stand-in for the real trade server: the accounts it knows, in memory, keyed by fundAccount.
 */
package standin.wf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TradeStore {
    private final Map<String, Account> accounts = new LinkedHashMap<>();

    public synchronized Account find(String fundAccount) {
        return fundAccount == null ? null : accounts.get(fundAccount);
    }

    public synchronized Account add(Account a) {
        accounts.put(a.fundAccount, a);
        return a;
    }

    public synchronized Collection<Account> all() {
        return new ArrayList<>(accounts.values());
    }
}
