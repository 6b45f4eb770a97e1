package com.adventnet.nms.util;

import java.util.Vector;

/**
 * Reads the options of a command line into the values array given: for each option named in
 * options, the argument after it is stored at the same index of values. An option whose
 * value is given as "None" is a flag: it takes no argument and its value becomes "Set" when
 * it is there. Arguments that are no option are kept in remArgs.
 */
public class ParseOptions
{
    /** The arguments that were no option, in order. */
    public String[] remArgs = new String[0];

    private String usage = null;

    public ParseOptions()
    {
    }

    public ParseOptions(String[] args, String[] options, String[] values, String usage)
    {
        this.usage = usage;
        Vector rest = new Vector();
        if(args == null) args = new String[0];
        for(int i = 0; i < args.length; i++)
        {
            int index = indexOf(options, args[i]);
            if(index == -1)
            {
                rest.addElement(args[i]);
                continue;
            }
            if("None".equals(values[index]) || "Set".equals(values[index]))
            {
                values[index] = "Set";
                continue;
            }
            if(i + 1 >= args.length)
            {
                System.err.println(NmsUtil.GetString("No value given for the option ") + args[i]);
                usage_error();
                return;
            }
            values[index] = args[++i];
        }
        remArgs = new String[rest.size()];
        rest.copyInto(remArgs);
    }

    private static int indexOf(String[] options, String arg)
    {
        if(options == null || arg == null) return -1;
        for(int i = 0; i < options.length; i++)
        {
            if(arg.equals(options[i])) return i;
        }
        return -1;
    }

    /** Prints the usage and ends the program. */
    public void usage_error()
    {
        System.err.println(NmsUtil.GetString("Usage: ") + usage);
        System.exit(1);
    }
}
