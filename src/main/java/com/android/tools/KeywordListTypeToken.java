/*
 * Gson TypeToken whose getType yields List<String>, which KeywordResponseListener uses to parse
 * keyword responses.
 */
package com.android.tools;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class KeywordListTypeToken
  extends TypeToken<List<String>>
{
  final KeywordResponseListener owner;
  
  KeywordListTypeToken(KeywordResponseListener paramKeywordResponseListener)
  {
    this.owner = paramKeywordResponseListener;
  }
}
