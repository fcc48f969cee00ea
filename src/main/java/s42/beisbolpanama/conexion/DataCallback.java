package s42.beisbolpanama.conexion;

/**
 * Receives the result of one request; success and failure both arrive through this single method.
 */
public interface DataCallback {

    /**
     * Called with the result of an HTTP request.
     *
     * @param data
     * The HTTP response body, or a description of the exception if the request failed.
     */
    void callback(String data);
}
