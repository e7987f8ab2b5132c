/*
 * Splits an address into a three-element array of scheme, host and port text.
 */
package com.igexin.base.core.net;

/** Splits "scheme://host:port" into scheme, host and port ("" where a part is missing). */
public final class AddressParser {
    private AddressParser() {
    }

    public static String[] parse(String address) {
        String rest = address == null ? "" : address;
        int schemeEnd = rest.indexOf("://");
        String scheme = schemeEnd < 0 ? "" : rest.substring(0, schemeEnd);
        rest = schemeEnd < 0 ? rest : rest.substring(schemeEnd + 3);
        int colon = rest.lastIndexOf(':');
        String host = colon < 0 ? rest : rest.substring(0, colon);
        String port = colon < 0 ? "" : rest.substring(colon + 1);
        return new String[] {scheme, host, port};
    }
}
