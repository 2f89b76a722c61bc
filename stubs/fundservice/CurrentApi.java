/*
 * Part of the backend stand-in (see FundService): the endpoints of current products and scenes, collections and watchlist.
 */
package fundservice;

public class CurrentApi {
    private final FundService svc;

    public CurrentApi(FundService svc) {
        this.svc = svc;
    }
}
