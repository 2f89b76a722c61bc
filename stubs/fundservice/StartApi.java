/*
 * Part of the backend stand-in (see FundService): the endpoints of the launcher, guide and main screens (issue 4).
 */
package fundservice;

public class StartApi {
    private final FundService svc;

    public StartApi(FundService svc) {
        this.svc = svc;
    }
}
