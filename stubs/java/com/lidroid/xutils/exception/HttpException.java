/* Working replacement for xUtils 2's HttpException: a failed request and why. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String msg) {
        super(msg);
    }
}
