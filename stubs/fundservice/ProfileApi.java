/*
 * Part of the backend stand-in (see FundService): the endpoints of profile, security centre, gesture lock and risk assessment.
 */
package fundservice;

public class ProfileApi {
    private final FundService svc;

    public ProfileApi(FundService svc) {
        this.svc = svc;
    }
}
