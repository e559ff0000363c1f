package unnamed;

import java.net.URLEncoder;
import java.util.List;

import ng.boba.keyboard.BobaKeyboardService;

/**
 * The server half of the character search, by kind. 0 runs on the main thread 350 ms after the
 * query last changed: if it is still the query, 1 is queued on the network executor, which asks
 * the backend's community search and posts 2 with what it found. 2 shows the results, unless the
 * query has changed since. A failed search leaves only the local matches.
 */
public final class DelayedSearch implements Runnable {
    public final BobaKeyboardService service;
    public final String query;
    public final List results;
    public final int kind;

    public DelayedSearch(BobaKeyboardService service, String query, int kind) {
        this(service, query, null, kind);
    }

    public DelayedSearch(BobaKeyboardService service, String query, List results, int kind) {
        this.service = service;
        this.query = query;
        this.results = results;
        this.kind = kind;
    }

    @Override
    public final void run() {
        BobaKeyboardService service = this.service;
        switch (kind) {
            case 0:
                if (service.searchMode && query.equals(service.lastSearchQuery)) {
                    service.networkExecutor.execute(new DelayedSearch(service, query, 1));
                }
                return;
            case 1: {
                List found;
                try {
                    BobaClient api = service.api;
                    if (api == null) {
                        Objects2.throwUninitialized("api");
                        throw null;
                    }
                    found = BobaClient.parseCharacters(api.requestJson("GET",
                            "/v1/community/characters?q=" + URLEncoder.encode(query, "UTF-8") + "&limit=20", null));
                } catch (Throwable failure) {
                    return;
                }
                service.handler.post(new DelayedSearch(service, query, found, 2));
                return;
            }
            default:
                if (service.searchMode && query.equals(service.lastSearchQuery)) {
                    service.remoteSearchResults = results;
                    service.refreshKeyboard();
                }
                return;
        }
    }
}
