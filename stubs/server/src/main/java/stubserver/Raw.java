// Stands in for the merchant backend, which can't be had: a reply sent as-is (images, files).
package stubserver;

public final class Raw {
    final String contentType;
    final byte[] bytes;

    public Raw(String contentType, byte[] bytes) {
        this.contentType = contentType;
        this.bytes = bytes;
    }
}
