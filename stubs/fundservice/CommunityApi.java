/*
 * Part of the backend stand-in (see FundService): the endpoints of community: comments, likes and order shares.
 */
package fundservice;

public class CommunityApi {
    private final FundService svc;

    public CommunityApi(FundService svc) {
        this.svc = svc;
    }
}
