/*
 * Stand-in for the real wf servers: a wire session, created by the system 1 login and named by the
 * sessionId the server issues. A reconnect that sends the sessionId again gets the same session,
 * so a trade login bound to it survives the reconnect.
 */
package standin.wf;

public final class WfSession {
    public String id;
    public Account account;

    public WfSession(String id) {
        this.id = id;
    }
}
