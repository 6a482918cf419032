/*
 * Accepts names beginning with "um", such as the "um_cache_<millis>.env" files EnvelopeCache
 * writes. The cache field is not consulted.
 */
package com.android.tools;

import java.io.File;
import java.io.FilenameFilter;

class UmFileFilter implements FilenameFilter {

    final EnvelopeCache cache;
    UmFileFilter(EnvelopeCache cache) {
        this.cache = cache;
    }
    
    @Override
    public boolean accept(File dir, String filename) {
        return filename.startsWith("um");
    }
}
