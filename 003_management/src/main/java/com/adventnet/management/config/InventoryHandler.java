package com.adventnet.management.config;

/**
 * Keeps the inventory of the configured devices; the class is named by INVENTORY_HANDLER.
 */
public interface InventoryHandler
{
}
