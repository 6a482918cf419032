package com.alimama.mobile.csdk.umupdate.models;

/**
 * Stand-in for the promoter ad SDK's ad item (an outside ad service, not rebuilt); no load ever
 * returns one.
 */
public class Promoter {
}
