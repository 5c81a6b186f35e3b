/*
 * A result callback whose result arrives untyped, so each caller casts it.
 */
package com.lansanix.common.get;

public interface MyResponse {
    void response(Object result);
}
