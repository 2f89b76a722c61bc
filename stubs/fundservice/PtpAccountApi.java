/*
 * Part of the backend stand-in (see FundService): the endpoints of P2P investment account, P2P records and rebate withdrawal.
 */
package fundservice;

public class PtpAccountApi {
    private final FundService svc;

    public PtpAccountApi(FundService svc) {
        this.svc = svc;
    }
}
