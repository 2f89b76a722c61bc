/*
 * Part of the backend stand-in (see FundService): the endpoints of fund trading I: channels, account opening, bank cards, trade password.
 */
package fundservice;

public class AccountApi {
    private final FundService svc;

    public AccountApi(FundService svc) {
        this.svc = svc;
    }
}
