/*
 * Exception that carries an optional numeric status or API error code; the no-argument constructor
 * leaves the code null.
 */
package de.i42.notfallapp2.core.api;

public class ApiError extends Exception {

    private Integer code = null;

    public ApiError() {
        super();
    }

    public ApiError(String message, Integer code) {
        super(message);
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
