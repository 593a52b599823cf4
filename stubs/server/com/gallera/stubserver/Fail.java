/*
 * Stand-in for the app's backend: a refused request.
 */
package com.gallera.stubserver;

/**
 * Stand-in for the app's backend: thrown by a route to refuse a request; the server answers with
 * the route's error envelope ({status:"0", msg} on the old API, {status:"failed", message} on v1,
 * {flag:0}, {state:"0"}, {errno:1}). {@link #status} overrides the old API's error code, e.g. "-1"
 * for "no purchase permission".
 */
public class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public final String status;

    public Fail(String message) {
        this(null, message);
    }

    public Fail(String status, String message) {
        super(message);
        this.status = status;
    }

    /** A required parameter is missing or empty. */
    public static Fail missing(String name) {
        return new Fail("缺少参数 " + name);
    }
}
