/*
 * Selects GET or other handling in ApiClient.requestWithMethod.
 */
package com.talbevo.wuliu;

public enum HttpMethod {
    POST, GET
}
