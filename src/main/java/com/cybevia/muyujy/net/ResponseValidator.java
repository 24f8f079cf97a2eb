/*
 * Returns false for cached text that must not be used, and CacheHttpChannel then deletes that
 * entry.
 */
package com.cybevia.muyujy.net;

public interface ResponseValidator {
    boolean validate(String raw);
}
