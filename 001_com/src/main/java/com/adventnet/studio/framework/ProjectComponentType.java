package com.adventnet.studio.framework;

/**
 * The kinds of project components of the studio, by code: managed resource 3, extended event 7,
 * extended alert 8, extended poll 9; discovery filters 201 (SNMP), 211 (TL1), 214 (CLI), 217
 * (CORBA); map filter 202; trap filter 203; poll filters 204, 213, 216, 219; status pollers 207,
 * 212, 215, 218; files: server Java 220, other 221, XML 222, client Java 223.
 */
public interface ProjectComponentType
{
}
