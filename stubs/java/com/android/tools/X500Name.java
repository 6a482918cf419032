package com.android.tools;

import javax.security.auth.x500.X500Principal;

/**
 * Stand-in for the distinguished-name reader that CertificateHostnameVerifier (a copy of library
 * code) calls; no served package has it. Reads the RFC 2253 form of the name.
 */
public class X500Name {
    private final String name;

    public X500Name(X500Principal principal) {
        this.name = principal.getName(X500Principal.RFC2253);
    }

    /**
     * The value of the first (most specific) attribute of the given type, or null.
     */
    public String getAttribute(String type) {
        int i = 0;
        while (i < name.length()) {
            int eq = name.indexOf('=', i);
            if (eq < 0) {
                return null;
            }
            String key = name.substring(i, eq).trim();
            StringBuilder value = new StringBuilder();
            boolean quoted = false;
            for (i = eq + 1; i < name.length(); i++) {
                char c = name.charAt(i);
                if (c == '\\' && i + 1 < name.length()) {
                    value.append(name.charAt(++i));
                } else if (c == '"') {
                    quoted = !quoted;
                } else if ((c == ',' || c == '+') && !quoted) {
                    break;
                } else {
                    value.append(c);
                }
            }
            i++;
            if (key.equalsIgnoreCase(type)) {
                return value.toString();
            }
        }
        return null;
    }
}
