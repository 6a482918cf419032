package com.android.tools;

/**
 * Stand-in for the object-storage SDK's credential source (outside code, not served): the local
 * store needs no credentials.
 */
public class OssCredentialProvider {
}
