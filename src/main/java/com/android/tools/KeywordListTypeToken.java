package com.android.tools;

import java.util.List;

/**
 * Carries List<String> as its type argument. KeywordResponseListener parses with its getType().
 */
class KeywordListTypeToken
  extends BaseRequest<List<String>>
{
  final KeywordResponseListener owner;
  
  KeywordListTypeToken(KeywordResponseListener paramKeywordResponseListener)
  {
    this.owner = paramKeywordResponseListener;
  }
}
