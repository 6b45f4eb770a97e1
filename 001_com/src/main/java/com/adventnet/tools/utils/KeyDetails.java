package com.adventnet.tools.utils;

/** Details of a user's licence key, held by NmsUtil.keydetails once the licence is read. */
public class KeyDetails {
}
