package standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.http.HttpStandIn;
import standin.quote.Market;
import standin.quote.QuoteServer;
import standin.wf.AccountFunctions;
import standin.wf.CommonFunctions;
import standin.wf.F10Functions;
import standin.wf.MessageFunctions;
import standin.wf.NewsFunctions;
import standin.wf.TradeFunctions;
import standin.wf.WfServer;

/**
 * Starts every stand-in server of stubs/ on 127.0.0.1: the quote server (18001), the wf trade
 * (18002) and common (18003) servers on the ports that the shipped raw/network names, and the
 * HTTP server on its own port (18080). They stand in for the broker's real servers.
 */
public final class StandIns implements Closeable {

    public static final int QUOTE_PORT = 18001;
    public static final int TRADE_PORT = 18002;
    public static final int COMMON_PORT = 18003;
    public static final int HTTP_PORT = 18080;

    public final Market market = new Market();
    public final QuoteServer quote = new QuoteServer(market);
    public final WfServer wf = new WfServer(market);
    public final HttpStandIn http = new HttpStandIn();

    /** Starts on the fixed ports; where one is taken (another run on this machine), on free ones. */
    public static StandIns start() throws IOException {
        try {
            return start(QUOTE_PORT, TRADE_PORT, COMMON_PORT, HTTP_PORT);
        } catch (BindException taken) {
            return start(0, 0, 0, 0);
        }
    }

    public static StandIns start(int quotePort, int tradePort, int commonPort, int httpPort) throws IOException {
        StandIns s = new StandIns();
        try {
            s.startAll(quotePort, tradePort, commonPort, httpPort);
        } catch (IOException e) {
            s.close();
            throw e;
        }
        return s;
    }

    private void startAll(int quotePort, int tradePort, int commonPort, int httpPort) throws IOException {
        StandIns s = this;
        s.http.start(httpPort);
        CommonFunctions.register(s.wf, s.http);
        AccountFunctions.register(s.wf, s.http);
        TradeFunctions.register(s.wf, s.http);
        NewsFunctions.register(s.wf, s.http);
        F10Functions.register(s.wf, s.http);
        MessageFunctions.register(s.wf, s.http);
        s.quote.start(quotePort);
        s.wf.start(tradePort, commonPort);
        // the site list CommConf.obtainSite fetches (through the JVM's proxy setting): the shipped one, signed
        s.http.putSiteList(networkConf().getBytes(StandardCharsets.UTF_8));
    }

    /** The server list the app ships (raw/network). */
    public static String shippedList() throws IOException {
        return new String(Files.readAllBytes(Paths.get("src/main/res/raw/network")), StandardCharsets.UTF_8);
    }

    /** The server list the app ships, with the ports in use. */
    public String networkConf() throws IOException {
        return shippedList().replace("\"port\": " + QUOTE_PORT, "\"port\": " + quote.port())
                .replace("\"port\": " + TRADE_PORT, "\"port\": " + wf.port(0))
                .replace("\"port\": " + COMMON_PORT, "\"port\": " + wf.port(1));
    }

    @Override
    public void close() {
        quote.close();
        wf.close();
        http.close();
    }
}
