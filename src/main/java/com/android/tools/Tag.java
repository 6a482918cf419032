/*
 * Empty interface with no methods; implementing it only adds the type.
 */
package com.android.tools;

public interface Tag {

}
