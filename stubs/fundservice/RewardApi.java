/*
 * Part of the backend stand-in (see FundService): the endpoints of rewards: beans, score, coupons, gift assets, activities, invitations.
 */
package fundservice;

public class RewardApi {
    private final FundService svc;

    public RewardApi(FundService svc) {
        this.svc = svc;
    }
}
