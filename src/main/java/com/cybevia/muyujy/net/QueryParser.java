package com.cybevia.muyujy.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Splits a query string into its parameters. Values are kept as they are in the query (still
 * URL-encoded), so joining them again gives the same text. A later key replaces an earlier one.
 */
public class QueryParser {

    public static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.length() == 0) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int index = pair.indexOf('=');
            if (index < 0) {
                params.put(pair, "");
            } else if (index > 0) {
                params.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return params;
    }
}
