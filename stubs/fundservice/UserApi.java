/*
 * Part of the backend stand-in (see FundService): the endpoints of login, registration, forgotten password and WeChat sign-up.
 */
package fundservice;

public class UserApi {
    private final FundService svc;

    public UserApi(FundService svc) {
        this.svc = svc;
    }
}
