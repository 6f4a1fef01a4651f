package standin;

import java.io.Closeable;
import java.io.IOException;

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
 * Starts every stand-in server of stubs/ on 127.0.0.1, on the ports that the shipped
 * raw/network names: the quote server (18001), the wf trade (18002) and common (18003) servers,
 * and the HTTP server (18080). They stand in for the broker's real servers.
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

    public static StandIns start() throws IOException {
        StandIns s = new StandIns();
        s.http.start(HTTP_PORT);
        CommonFunctions.register(s.wf, s.http);
        AccountFunctions.register(s.wf, s.http);
        TradeFunctions.register(s.wf, s.http);
        NewsFunctions.register(s.wf, s.http);
        F10Functions.register(s.wf, s.http);
        MessageFunctions.register(s.wf, s.http);
        s.quote.start(QUOTE_PORT);
        s.wf.start(TRADE_PORT, COMMON_PORT);
        return s;
    }

    @Override
    public void close() {
        quote.close();
        wf.close();
        http.close();
    }
}
