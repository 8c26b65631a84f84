// Stands in for the merchant backend, which can't be had: a shop member's login account.
package stubserver;

public final class Account {
    public long uid;
    public long shopId;
    public String username, password, mobile, metaSeed, token;
    /** the token before the last refresh, still taken until tokenExpire (requests already on their way) */
    public String oldToken;
    public long tokenExpire;
}
