/*
 * Unchecked exception that carries a message and the exception that caused it.
 */
package com.android.tools;

public class DataException
  extends RuntimeException
{
  public DataException(String paramString, Exception paramException)
  {
    super(paramString, paramException);
  }
}
