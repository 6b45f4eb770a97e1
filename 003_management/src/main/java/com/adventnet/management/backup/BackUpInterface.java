package com.adventnet.management.backup;

/**
 * Marks the class that backs up the database.
 */
public interface BackUpInterface
{
}
