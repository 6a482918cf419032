/*
 * Checks that an X.509 server certificate names the host being connected to, for use as an
 * HttpsURLConnection-style HostnameVerifier. verify takes the first peer certificate and sends
 * IP-like hosts to exact matching against IP subject-alt-names. All other hosts go to DNS
 * matching, which allows a single leftmost wildcard label. The subject CN is consulted only when
 * the certificate carries no DNS alt-names.
 */
package com.android.tools;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

public final class CertificateHostnameVerifier implements HostnameVerifier {
    
    public static final CertificateHostnameVerifier INSTANCE = new CertificateHostnameVerifier();
    
    private static final Pattern IP_PATTERN = Pattern
            .compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");

    private CertificateHostnameVerifier() {
    }
    
    /**
     * IP entries come first, then DNS entries. Tag 7 and tag 2 are the X.509 GeneralName types for
     * IP address and DNS name.
     */
    public static List<String> getSubjectAltNames(X509Certificate certificate) {
        List<String> ips = getSubjectAltNamesOfType(certificate, 7);
        List<String> dnss = getSubjectAltNamesOfType(certificate, 2);
        List<String> urls = new ArrayList<String>(ips.size() + dnss.size());
        urls.addAll(ips);
        urls.addAll(dnss);
        return urls;
    }

    /**
     * Entries shorter than two elements, and entries with a null type or value, are skipped. A
     * parse failure or a certificate with no alt-names gives Collections.emptyList(), which cannot
     * be modified.
     */
    private static List<String> getSubjectAltNamesOfType(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<String>();
        try {
            Collection<List<?>> altNames = certificate.getSubjectAlternativeNames();
            if (altNames == null) {
                result = Collections.emptyList();
            } else {
                for (List<?> altName : altNames) {
                    if ((altName == null) || (altName.size() < 2)) {
                        continue;
                    }
                    Integer altNameType = (Integer) altName.get(0);
                    if ((altNameType != null) && (altNameType.intValue() == type)) {
                        String altNameData = (String) altName.get(1);
                        if (altNameData != null) {
                            result.add(altNameData);
                        }
                    }
                }
            }
        } catch (CertificateParsingException e) {
            result = Collections.emptyList();
        }
        return result;
    }

    static boolean isIpAddress(String host) {
        return IP_PATTERN.matcher(host).matches();
    }

    /**
     * The caller lowercases hostname. cn is lowercased here. Both get a trailing dot, so "a.com"
     * and "a.com." compare equal.
     */
    private boolean matchHostname(String hostname, String cn) {

        if (hostname == null || hostname.length() == 0 || cn == null || cn.length() == 0) {
            return false;
        }

        if (hostname.startsWith(".") || cn.startsWith(".")) {
            return false;
        }

        if (hostname.endsWith("..") || cn.endsWith("..")) {
            return false;
        }

        if (!hostname.endsWith(".")) {
            hostname += '.';
        }

        if (!cn.endsWith(".")) {
            cn += '.';
        }

        cn = cn.toLowerCase(Locale.US);

        if (!cn.contains("*")) {

            return hostname.equals(cn);
        }

        // Only a leading "*." with no other star is accepted. "f*.com" and "*.*.com" are rejected.
        if (!cn.startsWith("*.") || cn.indexOf('*', 1) != -1) {
            return false;
        }

        if (hostname.length() < cn.length()) {
            return false;
        }
        // A bare "*." would otherwise match every single-label host.
        if ("*.".equals(cn)) {
            return false;
        }

        String suffix = cn.substring(1);
        if (!hostname.endsWith(suffix)) {
            return false;
        }

        // The wildcard must cover exactly one label. For host "a.example.com." and cn
        // "*.example.com.", the suffix starts at 1 and there is no dot before it, so it matches.
        // For "a.b.example.com." the suffix starts at 3 and there is a dot at 1, so it fails.
        int suffixStartIndexInHostname = hostname.length() - suffix.length();

        if (suffixStartIndexInHostname > 0
                && hostname.lastIndexOf('.', suffixStartIndexInHostname - 1) != -1) {
            return false;
        }

        return true;
    }

    /**
     * Compares as plain strings ignoring case. Differently written forms of the same address do
     * not match.
     */
    private boolean verifyIpAltName(String hostname, X509Certificate cert) {
        List<String> altNames = getSubjectAltNamesOfType(cert, 7);

        for (int i = 0, size = altNames.size(); i < size; i++) {

            if (hostname.equalsIgnoreCase(altNames.get(i))) {
                return true;
            }
        }
        return false;
    }

    private boolean verifyDnsName(String hostname, X509Certificate cert) {
        boolean hadDns = false;
        hostname = hostname.toLowerCase(Locale.US);
        List<String> altNames = getSubjectAltNamesOfType(cert, 2);

        for (int i = 0, size = altNames.size(); i < size; i++) {

            if (matchHostname(hostname, altNames.get(i))) {
                return true;
            }

            // Set after a failed comparison, so any DNS alt-name at all blocks the CN fallback
            // below.
            hadDns = true;
        }

        if (!hadDns) {

            X500Principal principal = cert.getSubjectX500Principal();
            X500Name x500name = new X500Name(principal);

            String cn = x500name.getAttribute("cn");
            if (cn != null) {
                return matchHostname(hostname, cn);
            }

        }

        return false;
    }

    public boolean matchesCertificate(String hostname, X509Certificate x509Certificate) {
        if (isIpAddress(hostname)) {
            return verifyIpAltName(hostname, x509Certificate);
        } else {
            return verifyDnsName(hostname, x509Certificate);
        }
    }

    @Override
    public boolean verify(String hosts, SSLSession sslSession) {
        boolean validHostname = false;
        try {
            validHostname = matchesCertificate(hosts,
                    (X509Certificate) sslSession.getPeerCertificates()[0]);
        } catch (SSLException e) {

            validHostname = false;
        }

        return validHostname;
    }
}
