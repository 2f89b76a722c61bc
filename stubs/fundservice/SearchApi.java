/*
 * Part of the backend stand-in (see FundService): the endpoints of search screens.
 */
package fundservice;

public class SearchApi {
    private final FundService svc;

    public SearchApi(FundService svc) {
        this.svc = svc;
    }
}
