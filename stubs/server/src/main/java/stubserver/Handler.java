// Stands in for the merchant backend, which can't be had: one endpoint; its result becomes the envelope's data.
package stubserver;

public interface Handler {
    Object handle(Req req) throws ApiException;
}
