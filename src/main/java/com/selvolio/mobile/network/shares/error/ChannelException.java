/*
 * A checked exception that can carry an error Message. When it does, getMessage returns that
 * Message's error info instead of the text given at construction. The PrintStream and PrintWriter
 * forms of printStackTrace write that text before the normal trace.
 */
package com.selvolio.mobile.network.shares.error;

import com.selvolio.mobile.network.shares.msg.Message;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * 长连接请求错误机制 <br/>
 * 
 */
public class ChannelException extends Exception {

    /**
     * The serialVersionUID
     */
    private static final long serialVersionUID = 2397466668840718363L;
    private Message emsg = null;

    public ChannelException() {
    }

    public ChannelException(Message emsg) {
        // The Message's error info becomes the detail text. A null Message gives null text and
        // leaves emsg null, so getMessage then falls back to the superclass.
        super(emsg != null ? emsg.getErrorInfo() : null);
        this.emsg = emsg;
    }

    public ChannelException(String message) {
        super(message);
    }

    public ChannelException(String message, Throwable cause) {
        super(message, cause);
    }

    public ChannelException(Throwable cause) {
        super(cause);
    }

    /**
     * Returns the Message given to the constructor, or null when another constructor was used.
     */
    public Message getWinnerMessage() {
        return emsg;
    }

    @Override
    public String getMessage() {
        if (emsg != null) {
            return emsg.getErrorInfo();
        }
        return super.getMessage();
    }

    @Override
    public void printStackTrace() {
        super.printStackTrace();
    }

    @Override
    public void printStackTrace(PrintStream s) {
        if (this.getMessage() != null) {
            try {
                // The text is encoded with the platform default charset, with no line break before
                // the trace that follows. A write error is only logged.
                s.write(this.getMessage().getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.printStackTrace(s);
    }

    @Override
    public void printStackTrace(PrintWriter s) {
        if (this.getMessage() != null) {
            s.write(this.getMessage());
        }
        super.printStackTrace(s);
    }

}
