/*
 * Copies a string array into a new HashSet. A null array gives an empty set, and duplicates
 * collapse to one entry.
 */
package com.cybevia.muyujy.tools;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Collection helpers.
 */
public class CollectionUtils {

    public static HashSet<String> toHashSet(String[] items) {
        HashSet<String> set = new HashSet<>();
        if (items != null) {
            set.addAll(Arrays.asList(items));
        }
        return set;
    }
}
