package com.adventnet.management.config;

/**
 * The audit tables of the relational store (those of RelationalAuditAPI), created by init when
 * they are missing.
 */
public class RelationalAudit
{
    private boolean open = false;

    public void init() throws Exception
    {
        ConfigRelationalAPI.createTables(RelationalAuditAPI.TABLES);
        open = true;
    }

    public boolean isOpen()
    {
        return open;
    }

    public void close()
    {
        open = false;
    }
}
