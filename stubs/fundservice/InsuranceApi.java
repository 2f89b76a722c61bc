/*
 * Part of the backend stand-in (see FundService): the endpoints of insurance: list, filter, detail, watchlist.
 */
package fundservice;

public class InsuranceApi {
    private final FundService svc;

    public InsuranceApi(FundService svc) {
        this.svc = svc;
    }
}
