package com.android.tools;

import javax.security.auth.x500.X500Principal;

/**
 * Stand-in for the platform's hidden X.500 name parser that CertificateHostnameVerifier uses: the
 * value of an attribute of the subject's RFC 2253 name, the most specific one first.
 */
public class X500Name {

    private final String name;

    public X500Name(X500Principal principal) {
        name = principal.getName(X500Principal.RFC2253);
    }

    public String getAttribute(String type) {
        for (String rdn : name.split("(?<!\\\\)[,+]")) {
            int eq = rdn.indexOf('=');
            if (eq > 0 && rdn.substring(0, eq).trim().equalsIgnoreCase(type)) {
                return rdn.substring(eq + 1).trim().replaceAll("\\\\(.)", "$1");
            }
        }
        return null;
    }
}
