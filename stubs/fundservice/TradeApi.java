/*
 * Part of the backend stand-in (see FundService): the endpoints of fund trading II: buy, redeem, top-up, withdraw, dividend, holdings and trade records.
 */
package fundservice;

public class TradeApi {
    private final FundService svc;

    public TradeApi(FundService svc) {
        this.svc = svc;
    }
}
