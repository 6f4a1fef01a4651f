/*
 * Stand-in for the real trade server: one trading account kept in memory by TradeStore.
 * The account area (AccountFunctions) keeps here the login and fund passwords, the profile
 * (UserInfo columns), the custody bank signing and the bank-transfer serials.
 */
package standin.wf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Account {
    public String fundAccount, password, clientName, entrustToken;
    public double enableBalance, frozenBalance;
    public final Map<String, String> profile = new HashMap<>();

    /** Client number shown after account opening; login accepts it as well as fundAccount. */
    public String clientId;
    /** Fund password (cash in/out); password is the trade (login) password. */
    public String fundPassword;
    /** Custody bank: channel (EnumBank value), bank, card, the bank's mobile, sign flag. */
    public String bankChannel, bankCode, bankName, bankCardNo, bankMobileTel;
    /** EnumBankAcctStatus value: "0" not opened, "1" bound, "4" unbound, ... */
    public String signFlag = "0";
    /** Money on the bank side of the custody account. */
    public double bankBalance;
    /** Bank-transfer serials, oldest first. */
    public final List<BankTransfer> transfers = new ArrayList<>();

    public Account() {
    }

    public Account(String fundAccount, String password, String clientName) {
        this.fundAccount = fundAccount;
        this.password = password;
        this.clientName = clientName;
    }
}
