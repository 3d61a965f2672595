/* Working replacement for xUtils 2's HttpException: a failed request, with its HTTP status (0 when none came). */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public final int exceptionCode;

    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }
}
