/*
 * Stand-in for the real wf servers (artwork_trade / artwork_common): an error a stand-in function
 * throws. Its errorNo and errorInfo go into the reply unit; returnCode is -1 unless given.
 */
package standin.wf;

public class WfError extends Exception {
    public final String errorNo;
    public final String errorInfo;
    public final int returnCode;

    public WfError(String errorNo, String errorInfo) {
        this(errorNo, errorInfo, -1);
    }

    public WfError(String errorNo, String errorInfo, int returnCode) {
        super(errorNo + ": " + errorInfo);
        this.errorNo = errorNo;
        this.errorInfo = errorInfo;
        this.returnCode = returnCode;
    }
}
