package com.adventnet.nms.poll;

import java.math.BigInteger;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Expressions of OIDs polled as one value, e.g. "(.1.3.6.1.2.1.2.2.1.10 + .1.3.6.1.2.1.2.2.1.16) * 8
 * / $DELTA_TIME". Operands are OIDs (they hold a dot), whole numbers and the placeholders
 * $POLL_PERIOD and $DELTA_TIME; operators are + - * / % and parentheses. convert_toPostFix
 * turns an expression into postfix form (tokens separated by spaces) and lists its variables
 * in the variables table; once the table holds their values, evaluateExpr computes the value in
 * whole numbers (null when a value is missing or not a number, or on a division by zero).
 */
public class ExpressionParser
{
	private static final String OPERATORS = "+-*/%()";
	private Hashtable variablesHash = new Hashtable();

	public ExpressionParser()
	{
	}

	/** An OID alone is no expression; anything with an operator or placeholder is. */
	public boolean getIsExpression(String oid)
	{
		if (oid == null)
		{
			return false;
		}
		for (int i = 0; i < oid.length(); i++)
		{
			char c = oid.charAt(i);
			if (OPERATORS.indexOf(c) != -1 || c == '$' || Character.isWhitespace(c))
			{
				return true;
			}
		}
		return false;
	}

	private static Vector tokens(String expr)
	{
		Vector v = new Vector();
		StringTokenizer st = new StringTokenizer(expr, OPERATORS + " \t", true);
		String prev = null;
		while (st.hasMoreTokens())
		{
			String t = st.nextToken();
			if (t.trim().length() == 0)
			{
				continue;
			}
			// a minus that starts the expression or follows an operator belongs to a number
			if (t.equals("-") && (prev == null || (OPERATORS.indexOf(prev) != -1 && !prev.equals(")"))) && st.hasMoreTokens())
			{
				String next = st.nextToken().trim();
				t = "-" + next;
			}
			v.addElement(t);
			prev = t;
		}
		return v;
	}

	private static boolean isOperator(String t)
	{
		return t.length() == 1 && OPERATORS.indexOf(t.charAt(0)) != -1;
	}

	private static boolean isVariable(String t)
	{
		return !isOperator(t) && (t.indexOf('.') != -1 || t.startsWith("$"));
	}

	/** The OIDs of the expression, each once, in the order they first appear. */
	public String[] getOIDsFromExpression(String expr)
	{
		Vector oids = new Vector();
		Vector t = tokens(expr);
		for (int i = 0; i < t.size(); i++)
		{
			String s = (String) t.elementAt(i);
			if (isVariable(s) && !s.startsWith("$") && !oids.contains(s))
			{
				oids.addElement(s);
			}
		}
		String[] res = new String[oids.size()];
		oids.copyInto(res);
		return res;
	}

	private static int precedence(String op)
	{
		return (op.equals("+") || op.equals("-")) ? 1 : 2;
	}

	/** The postfix form; the variables of the expression are put in the variables table. */
	public String convert_toPostFix(String expr)
	{
		variablesHash = new Hashtable();
		StringBuffer out = new StringBuffer();
		Stack ops = new Stack();
		Vector t = tokens(expr);
		for (int i = 0; i < t.size(); i++)
		{
			String s = (String) t.elementAt(i);
			if (s.equals("("))
			{
				ops.push(s);
			}
			else if (s.equals(")"))
			{
				while (!ops.isEmpty() && !ops.peek().equals("("))
				{
					out.append(ops.pop()).append(' ');
				}
				if (!ops.isEmpty())
				{
					ops.pop();
				}
			}
			else if (isOperator(s))
			{
				while (!ops.isEmpty() && !ops.peek().equals("(") && precedence((String) ops.peek()) >= precedence(s))
				{
					out.append(ops.pop()).append(' ');
				}
				ops.push(s);
			}
			else
			{
				if (isVariable(s))
				{
					variablesHash.put(s, "");
				}
				out.append(s).append(' ');
			}
		}
		while (!ops.isEmpty())
		{
			Object op = ops.pop();
			if (!op.equals("("))
			{
				out.append(op).append(' ');
			}
		}
		return out.toString().trim();
	}

	public Hashtable getVariablesHash()
	{
		return variablesHash;
	}

	public void setVariablesHash(Hashtable table)
	{
		variablesHash = (table == null) ? new Hashtable() : table;
	}

	/** The value of the postfix expression with the values of the variables table. */
	public BigInteger evaluateExpr(String postfix)
	{
		Stack stack = new Stack();
		StringTokenizer st = new StringTokenizer(postfix, " ");
		try
		{
			while (st.hasMoreTokens())
			{
				String s = st.nextToken();
				if (isOperator(s))
				{
					if (stack.size() < 2)
					{
						return null;
					}
					BigInteger b = (BigInteger) stack.pop();
					BigInteger a = (BigInteger) stack.pop();
					switch (s.charAt(0))
					{
						case '+': stack.push(a.add(b)); break;
						case '-': stack.push(a.subtract(b)); break;
						case '*': stack.push(a.multiply(b)); break;
						case '/':
							if (b.signum() == 0) return null;
							stack.push(a.divide(b));
							break;
						default:
							if (b.signum() == 0) return null;
							stack.push(a.remainder(b));
					}
				}
				else
				{
					String v = isVariable(s) ? (String) variablesHash.get(s) : s;
					if (v == null || v.trim().length() == 0)
					{
						return null;
					}
					v = v.trim();
					int dot = v.indexOf('.');
					stack.push(new BigInteger((dot == -1) ? v : v.substring(0, dot)));
				}
			}
		}
		catch (NumberFormatException e)
		{
			return null;
		}
		return (stack.size() == 1) ? (BigInteger) stack.pop() : null;
	}
}
