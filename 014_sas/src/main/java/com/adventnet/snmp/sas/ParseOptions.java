package com.adventnet.snmp.sas;

import java.util.Vector;

/**
 * Parses command line options. option[i] is the name and optionVal[i] its value: an option
 * whose value starts as "None" is a flag and becomes "Set" when given; any other option takes
 * the next argument as its value. Arguments that are no option are left in remArgs.
 */
public class ParseOptions
{
	public String[] remArgs=new String[0];
	String usage=null;

	public ParseOptions(String[] args, String[] option, String[] optionVal, String usage)
	{
		this.usage=usage;
		Vector rem=new Vector();
		for(int i=0;i<args.length;i++)
		{
			int j=0;
			while(j<option.length && !option[j].equals(args[i]))
				j++;
			if(j==option.length)
				rem.addElement(args[i]);
			else if("None".equals(optionVal[j]) || "Set".equals(optionVal[j]))
				optionVal[j]="Set";
			else if(i+1<args.length)
				optionVal[j]=args[++i];
			else
				usage_error();
		}
		remArgs=new String[rem.size()];
		rem.copyInto(remArgs);
	}

	public void usage_error()
	{
		System.err.println("Usage: "+usage);
		System.exit(1);
	}
}
