/*
 * Part of the backend stand-in (see FundService): the endpoints of P2P platforms and projects.
 */
package fundservice;

public class PtpApi {
    private final FundService svc;

    public PtpApi(FundService svc) {
        this.svc = svc;
    }
}
