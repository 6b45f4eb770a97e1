package com.adventnet.management.client.xml;

/**
 * The error of a response: its status and text.
 */
public class ErrorResult
{
    public byte errorStat;
    public String errorString;
}
