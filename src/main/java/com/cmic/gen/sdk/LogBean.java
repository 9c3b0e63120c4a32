package com.cmic.gen.sdk;

/**
 * The log record of the current request, kept in a CacheStore.
 */
public class LogBean {
}
