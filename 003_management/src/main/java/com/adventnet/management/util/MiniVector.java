package com.adventnet.management.util;

import java.util.Vector;

/**
 * A synchronized list of objects.
 */
public class MiniVector extends Vector
{
}
