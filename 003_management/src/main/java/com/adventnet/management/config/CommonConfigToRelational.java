package com.adventnet.management.config;

/**
 * The relational store the configuration data is kept in, when the server has one.
 */
public class CommonConfigToRelational
{
    public static Object relapi = null;
}
