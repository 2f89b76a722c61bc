/*
 * Part of the backend stand-in (see FundService): the endpoints of messages, push messages, feedback, help and articles.
 */
package fundservice;

public class MessageApi {
    private final FundService svc;

    public MessageApi(FundService svc) {
        this.svc = svc;
    }
}
