/*
 * Recognises static SSI directive keywords. Each public predicate trims its argument and compares
 * it exactly and case-sensitively with one fixed keyword, or with the delimiters that open and
 * close a directive. The class holds only constants and no state, so callers may test any token in
 * any order. A null argument makes trim throw NullPointerException.
 */
package com.adventnet.html.staticssi;

/**
 * Contains the list of static SSI tags used by HTMLAdaptor.
 * <p>Each method specifies whether the tag passed to it is the given SSI tag.</p>
 */

public class SSITags
{
	/**
	 * Opening delimiter of a directive; only isSSIStartTag compares against it, and that method
	 * trims its input once.
	 */
	private static final String SSI_START_TAG 		= "<!--#";
	private static final String SSI_END_TAG  		= "-->";
	private static final String SSI_IF_TAG   		= "if";
	private static final String SSI_GOTO_TAG 		= "goto";
	private static final String SSI_LABEL_TAG 		= "label";
	private static final String SSI_VAR_TAG 		= "var";
	private static final String SSI_EXEC_TAG 		= "exec";
	private static final String SSI_ECHO_TAG 		= "echo";
	private static final String SSI_INCLUDE_TAG 	= "include";
	private static final String SSI_FSIZE_TAG 		= "fsize";
	private static final String SSI_FLASTMODIFIED_TAG = "flastmod";
	/**
	 * Kept apart from get: equals is exact, so "get-table" never satisfies isSSIGetTag and "get"
	 * never satisfies isSSIGetTableTag.
	 */
	private static final String SSI_GETTABLE_TAG = "get-table";
	private static final String SSI_GET_TAG = "get";
	/**
	 * Returns true, if the trimmed input string is the <code>echo</code> tag. otherwise returns 
	 * false.
	 * @param tag String to be tested.
	 */
	public final static boolean isSSIEchoTag(String tag)
	{
		// Surrounding whitespace is ignored but case is not, so " echo " returns true while "ECHO"
		// returns false.
		if(tag.trim().trim().equals(SSI_ECHO_TAG))
			return true;
		else
			return false;
	}

	public final static boolean isSSIEndTag(String tag)
	{
		// Matches the closing delimiter "-->" after trimming.
		if(tag.trim().trim().equals(SSI_END_TAG)) 
			return true;
		else
			return false;
	}
	public final static boolean isSSIExecTag(String tag)
	{
		if(tag.trim().trim().equals(SSI_EXEC_TAG)) 
			return true;
		else
			return false;
	}
	public final static boolean isSSIFLastModTag(String tag)
	{
		if(tag.trim().trim().equals(SSI_FLASTMODIFIED_TAG)) 
			return true;
		else
			return false;	
	}
	public final static boolean isSSIFSizeTag(String tag)
	{
		if(tag.trim().trim().equals(SSI_FSIZE_TAG)) 
			return true;
		else
			return false;
	}

	public final static boolean isSSIGetTableTag(String tag)
	{
		if(tag.trim().trim().equals(SSI_GETTABLE_TAG)) 
			return true;
		else
			return false;
	}

	public final static boolean isSSIGetTag(String tag)
	{
		if(tag.trim().trim().equals(SSI_GET_TAG)) 
			return true;
		else
			return false;
	}

	public final static boolean isSSIGotoTag(String tag)
	{
		if(tag.trim().trim().trim().equals(SSI_GOTO_TAG)) 
			return true;
		else
			return false;
	}
	public final static boolean isSSIIfTag(String tag)
	{
		if(tag.trim().trim().equals(SSI_IF_TAG)) 
			return true;
		else
			return false;
	}
	public final static boolean isSSIIncludeTag(String tag)
	{
		if(tag.trim().trim().equals(SSI_INCLUDE_TAG)) 
			return true;
		else
			return false;
	}
	public final static boolean isSSILabelTag(String tag)
	{
		if(tag.trim().trim().equals(SSI_LABEL_TAG)) 
			return true;
		else
			return false;
	}
	public final static boolean isSSIStartTag(String tag)
	{
		if(tag.trim().equals(SSI_START_TAG)) 
			return true;
		else
			return false;
	}
	public final static boolean isSSIVarTag(String tag)
	{
		if(tag.trim().trim().equals(SSI_VAR_TAG)) 
			return true;
		else
			return false;
	}
}
