// Stand-in for the TL1 library's parameter type: a small working replacement.
package com.adventnet.tl1.message;

/** A typed TL1 parameter value (date, time); toString() gives its TL1 text. */
public interface TL1Param
{
}
