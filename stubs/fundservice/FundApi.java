/*
 * Part of the backend stand-in (see FundService): the endpoints of funds: list, filter, search, detail, compare, managers, NAV, holdings, watchlist.
 */
package fundservice;

public class FundApi {
    private final FundService svc;

    public FundApi(FundService svc) {
        this.svc = svc;
    }
}
