/*
 * Checked IOException subtype built from a message alone, with fixed serialVersionUID.
 */
package com.android.tools;

import java.io.IOException;

public final class ReaderIoException extends IOException {
    private static final long serialVersionUID = 1;

    public ReaderIoException(String detailMessage) {
        super(detailMessage);
    }
}
