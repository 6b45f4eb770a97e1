package com.adventnet.nms.util;

import java.io.File;

/**
 * Paths shared by the server and the client. The start classes set them from ROOT_DIR and
 * USERS_DIR; until then the working directory is the root, which is how the programs are run.
 */
public class PureUtils
{
    /** Root directory of the installation, always ending in a separator. */
    public static String rootDir = "." + File.separator;

    /** Directory holding the users' files; the root directory unless USERS_DIR is given. */
    public static String usersDir = rootDir;
}
