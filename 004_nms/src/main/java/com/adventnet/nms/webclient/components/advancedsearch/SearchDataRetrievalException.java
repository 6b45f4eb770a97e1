package com.adventnet.nms.webclient.components.advancedsearch;

/**
 * Thrown when the search keys of a search view cannot be read.
 */
public class SearchDataRetrievalException extends Exception
{
    public SearchDataRetrievalException(String message)
    {
        super(message);
    }

    public SearchDataRetrievalException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
