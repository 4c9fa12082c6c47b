package stubserver;

import java.util.Map;

import stubserver.FinanceServer.Handler;

/** Further TYPEs of the stand-in finance backend: rank, news, my, wallet, club, bsy, invest. */
final class More {

    private More() {
    }

    static void register(Map<String, Handler> t) {
    }
}
