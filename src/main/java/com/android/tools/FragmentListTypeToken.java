package com.android.tools;

import java.util.List;

/**
 * Empty subclass that binds List<BookCategory> as its superclass type argument, which reflection
 * can read at runtime.
 */
final class FragmentListTypeToken extends BaseRequest<List<BookCategory>> {
}
