/*
 * Stand-in for the real trade server: one recorded bank transfer (cash in or cash out) of an
 * Account, from which the cash queries (300305, 600086, 600049, 600048) are answered.
 */
package standin.wf;

public final class BankTransfer {
    /** trans_type as the app sends it: "01" cash in (bank to securities), "02" cash out. */
    public static final String IN = "01";
    public static final String OUT = "02";
    /** trans_status: "0" pending (can be withdrawn), "1" done, "2" withdrawn. */
    public static final String PENDING = "0";
    public static final String DONE = "1";
    public static final String WITHDRAWN = "2";

    public final String serialNo;
    /** yyyyMMdd and HH:mm:ss. */
    public final String date, time;
    public final String type;
    public final double amount;
    public final String bankName;
    public String status;

    public BankTransfer(String serialNo, String date, String time, String type, double amount, String bankName,
            String status) {
        this.serialNo = serialNo;
        this.date = date;
        this.time = time;
        this.type = type;
        this.amount = amount;
        this.bankName = bankName;
        this.status = status;
    }

    public String typeName() {
        return IN.equals(type) ? "Cash in" : "Cash out";
    }

    public String statusName() {
        return PENDING.equals(status) ? "Pending" : WITHDRAWN.equals(status) ? "Withdrawn" : "Done";
    }
}
