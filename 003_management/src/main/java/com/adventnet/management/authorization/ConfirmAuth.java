package com.adventnet.management.authorization;

/**
 * Tells whether a user holds a permission.
 */
public interface ConfirmAuth
{
    public boolean isUserAuthorised(String userName, String permission);
}
