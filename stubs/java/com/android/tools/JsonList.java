package com.android.tools;

import java.util.ArrayList;

/**
 * Stand-in for the JSON array type of org.json that JsonRecord (a partial copy of org.json) refers
 * to: the values of a parsed array.
 */
class JsonList extends ArrayList<Object> {
}
