package edgetypes;

/**
 * HTTP status codes of a route reply that mean the server connection is lost (a FATAL from the server).
 */
public enum EdgeType2 {
    REQUEST_TIMEOUT(408),
    INTERNAL_SERVER_ERROR(500),
    BAD_GATEWAY(502),
    SERVICE_UNAVAILABLE(503),
    GATEWAY_TIMEOUT(504);

    private final int value;

    EdgeType2(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
