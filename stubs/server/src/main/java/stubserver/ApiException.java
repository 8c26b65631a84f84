// Stands in for the merchant backend, which can't be had: a business error (HTTP 200, success=false).
package stubserver;

public class ApiException extends Exception {
    public final String errorCode;

    public ApiException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
