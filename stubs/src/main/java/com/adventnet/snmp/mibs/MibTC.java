// Stand-in for the SNMP library's textual convention: a small working replacement with its own MIB reader.
package com.adventnet.snmp.mibs;

/** A TEXTUAL-CONVENTION (or plain type assignment) of a MIB module. */
public class MibTC {

    String name;
    String displayHint;
    String status;
    String description;
    String reference;
    LeafSyntax syntax;
    MibModule module;

    public String getName() {
        return name;
    }

    public String getDisplayHint() {
        return displayHint;
    }

    public String getStatus() {
        return status;
    }

    /** The DESCRIPTION text. */
    public String getTCDescription() {
        return description;
    }

    public String getDescription() {
        return description;
    }

    public String getReference() {
        return reference;
    }

    /** The underlying syntax (named after this convention). */
    public LeafSyntax getSyntax() {
        return syntax;
    }

    public MibModule getModule() {
        return module;
    }

    public String toString() {
        return name;
    }
}
