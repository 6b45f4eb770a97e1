package com.adventnet.snmp.beans;
import com.adventnet.afp.log.LoggerImpl;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.SnmpUtils;
import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Bean for SNMP operations against a single target agent. Settings chosen in
 * its customizer are applied through {@link #vetoableChange}.
 */
public class SnmpTarget extends SnmpServer implements VetoableChangeListener,
		CustomizerTemplate {

	String mibModules = "";
	private String logString = null;

	/**
	 * Sends one SET for the first OID and returns the agent's value from the first response
	 * varbind. It returns null when no OID is set or no response arrives. userError is reset on
	 * every call.
	 */
	public SnmpVar snmpSetVariable(SnmpVar value) throws DataException {
		String s = logString + "snmpSetVariable(SnmpVar) : ";
		userError = "No Error";

		long startTime = 0, timeNow = 0, timeTaken = 0;
		if (clientID != 0 && logFlag == true) {
			// logType is read only here. The later switches reuse it, so timing is reported only
			// when startTime was set in this same call.
			logType = loggerImpl.getLoggingType();
			// 2 = text log, 3 = timing log
			switch (logType) {
			case 2:
				((LoggerImpl) loggerImpl).out(s + value.toString(), 1);
				break;
			case 3:
				startTime = System.currentTimeMillis();
				break;
			}
		}

		SnmpVar returnValue = null;

		if (oidList != null && oidList.length > 0) {
			// Only slot 0 is replaced. Any further entries already in varList stay in place and go
			// out with the request.
			if (varList == null || varList.length == 0) {
				varList = new SnmpVar[1];
			}
			// The value is converted before sending, so a DataException here stops the call before
			// any request is made.
			SnmpVar snmpVar = checkSetValue(value);
			varList[0] = snmpVar;

			// SET request PDU
			SnmpPDU snmpPdu = getSNMPResponse((byte) 0xA3);

			if (snmpPdu == null) {
				if (clientID != 0 && logFlag == true) {
					switch (logType) {
					case 2:
						((LoggerImpl) loggerImpl).out(s
								+ "Returning null : No response received", 1);
						break;
					case 3:
						timeNow = System.currentTimeMillis();
						timeTaken = timeNow - startTime;
						((LoggerImpl) loggerImpl).out(s + "Total time taken : "
								+ timeTaken + " ms ", 1);
						break;
					}
				}
				return null;
			}

			SnmpVarBind varbind = snmpPdu.getVariableBinding(0);

			// Listeners are notified before the value is extracted, and they get the whole PDU,
			// not just the first binding.
			genEvent(snmpPdu);
			returnValue = varbind.getVariable();

			if (clientID != 0 && logFlag == true) {
				switch (logType) {
				case 2:
					((LoggerImpl) loggerImpl).out(s + "Returning : "
							+ returnValue.toString(), 1);
					break;
				case 3:
					timeNow = System.currentTimeMillis();
					timeTaken = timeNow - startTime;
					((LoggerImpl) loggerImpl).out(s + "Total time taken : "
							+ timeTaken + " ms ", 1);
					break;
				}
			}
		} else {
			// OID not specified
			errorCode = 21;
			error = ErrorMessages.getErrorString(errorCode);
			if (clientID != 0 && logFlag == true) {
				switch (logType) {
				case 2:
					((LoggerImpl) loggerImpl).out(s
							+ "Returning null : OID not specified", 1);
					break;
				case 3:
					timeNow = System.currentTimeMillis();
					timeTaken = timeNow - startTime;
					((LoggerImpl) loggerImpl).out(s + "Total time taken : "
							+ timeTaken + " ms ", 1);
					break;
				}
			}
			return null;
		}

		return returnValue;
	}

	/**
	 * Sends one SET for all OIDs and returns the response bindings in order. values must be
	 * non-null, because the conversion loop dereferences it even when logging is off.
	 */
	public SnmpVarBind[] snmpSetVariableList(SnmpVar[] values)
			throws DataException {
		String s = logString + "snmpSet(String) : ";
		userError = "No Error";

		long startTime = 0, timeNow = 0, timeTaken = 0;

		if (clientID != 0 && logFlag == true) {
			logType = loggerImpl.getLoggingType();
			switch (logType) {
			case 2:
				if (values != null) {
					StringBuffer sb = new StringBuffer(values[0].toString());
					for (int i = 1; i < values.length; i++) {
						sb.append(values[i].toString());
					}
					((LoggerImpl) loggerImpl).out(s + "Values : "
							+ sb.toString(), 1);
				}
				break;
			case 3:
				startTime = System.currentTimeMillis();
				break;
			}
		}

		// Converted values are written back into the caller's array, and that same array becomes
		// varList. Later calls on this bean see the caller's array.
		for (int i = 0; i < values.length; i++) {
			SnmpVar snmpVar = checkSetValue(values[i]);
			values[i] = snmpVar;
		}

		// varList is replaced even if the call then returns null because no OID is set.
		varList = values;
		SnmpVarBind[] returnValue = null;

		if (oidList != null && oidList.length > 0) {
			// SET request PDU
			SnmpPDU snmpPdu = getSNMPResponse((byte) 0xA3);
			if (snmpPdu == null) {
				if (clientID != 0 && logFlag == true) {
					switch (logType) {
					case 2:
						((LoggerImpl) loggerImpl).out(s
								+ "Returning null : No response received", 1);
						break;
					case 3:
						timeNow = System.currentTimeMillis();
						timeTaken = timeNow - startTime;
						((LoggerImpl) loggerImpl).out(s + "Total time taken : "
								+ timeTaken + " ms ", 1);
						break;
					}
				}
				return null;
			}
			int varCount = snmpPdu.getVariableBindings().size();
			// A response with no bindings is reported as error 24 rather than as an empty array.
			if (varCount <= 0) {
				// empty varbind
				errorCode = 24;
				error = ErrorMessages.getErrorString(errorCode);
				if (clientID != 0 && logFlag == true) {
					switch (logType) {
					case 2:
						((LoggerImpl) loggerImpl).out(s
								+ "Returning null : Empty varbind", 1);
						break;
					case 3:
						timeNow = System.currentTimeMillis();
						timeTaken = timeNow - startTime;
						((LoggerImpl) loggerImpl).out(s + "Total time taken : "
								+ timeTaken + " ms ", 1);
						break;
					}
				}
				return null;
			}
			// The arrays are sized from the response, not the request, so their length can differ
			// from values.length.
			returnValue = new SnmpVarBind[varCount];
			SnmpVar[] arr = new SnmpVar[varCount];
			int count = 0;
			for (Enumeration e = snmpPdu.getVariableBindings().elements(); e
					.hasMoreElements();) {
				returnValue[count] = (SnmpVarBind) e.nextElement();
				arr[count] = returnValue[count].getVariable();
				count++;
			}
			genEvent(snmpPdu);

			if (clientID != 0 && logFlag == true) {
				switch (logType) {
				case 2:
					StringBuffer sb = new StringBuffer(arr[0].toString());
					for (int i = 1; i < arr.length; i++) {
						sb.append(" ").append(arr[i].toString());
					}
					((LoggerImpl) loggerImpl).out(s + "Returning : "
							+ sb.toString(), 1);
					break;
				case 3:
					timeNow = System.currentTimeMillis();
					timeTaken = timeNow - startTime;
					((LoggerImpl) loggerImpl).out(s + "Total time taken : "
							+ timeTaken + " ms ", 1);
					break;
				}
			}
		} else {
			// OID not specified
			errorCode = 21;
			error = ErrorMessages.getErrorString(errorCode);
			if (clientID != 0 && logFlag == true) {
				switch (logType) {
				case 2:
					((LoggerImpl) loggerImpl).out(s
							+ "Returning null : OID not specified", 1);
					break;
				case 3:
					timeNow = System.currentTimeMillis();
					timeTaken = timeNow - startTime;
					((LoggerImpl) loggerImpl).out(s + "Total time taken : "
							+ timeTaken + " ms ", 1);
					break;
				}
			}
			return null;
		}

		return returnValue;
	}

	/**
	 * Same as snmpSetVariableList, but it returns only the variables. The bindings are collected
	 * and then dropped after extraction.
	 */
	public SnmpVar[] snmpSetVariables(SnmpVar[] values) throws DataException {
		String s = logString + "snmpSet(String) : ";
		userError = "No Error";

		long startTime = 0, timeNow = 0, timeTaken = 0;

		if (clientID != 0 && logFlag == true) {
			logType = loggerImpl.getLoggingType();
			switch (logType) {
			case 2:
				if (values != null) {
					StringBuffer sb = new StringBuffer(values[0].toString());
					for (int i = 1; i < values.length; i++) {
						sb.append(values[i].toString());
					}
					((LoggerImpl) loggerImpl).out(s + "Values : "
							+ sb.toString(), 1);
				}
				break;
			case 3:
				startTime = System.currentTimeMillis();
				break;
			}
		}

		// The caller's array is overwritten in place here as well.
		for (int i = 0; i < values.length; i++) {
			SnmpVar snmpVar = checkSetValue(values[i]);
			values[i] = snmpVar;
		}

		varList = values;
		SnmpVar[] returnValue = null;

		if (oidList != null && oidList.length > 0) {
			// SET request PDU
			SnmpPDU snmpPdu = getSNMPResponse((byte) 0xA3);
			if (snmpPdu == null) {
				if (clientID != 0 && logFlag == true) {
					switch (logType) {
					case 2:
						((LoggerImpl) loggerImpl).out(s
								+ "Returning null : No response received", 1);
						break;
					case 3:
						timeNow = System.currentTimeMillis();
						timeTaken = timeNow - startTime;
						((LoggerImpl) loggerImpl).out(s + "Total time taken : "
								+ timeTaken + " ms ", 1);
						break;
					}
				}
				return null;
			}
			int varCount = snmpPdu.getVariableBindings().size();
			if (varCount <= 0) {
				// empty varbind
				errorCode = 24;
				error = ErrorMessages.getErrorString(errorCode);
				if (clientID != 0 && logFlag == true) {
					switch (logType) {
					case 2:
						((LoggerImpl) loggerImpl).out(s
								+ "Returning null : Empty varbind", 1);
						break;
					case 3:
						timeNow = System.currentTimeMillis();
						timeTaken = timeNow - startTime;
						((LoggerImpl) loggerImpl).out(s + "Total time taken : "
								+ timeTaken + " ms ", 1);
						break;
					}
				}
				return null;
			}
			SnmpVarBind[] binds = new SnmpVarBind[varCount];
			returnValue = new SnmpVar[varCount];
			int count = 0;
			for (Enumeration e = snmpPdu.getVariableBindings().elements(); e
					.hasMoreElements();) {
				binds[count] = (SnmpVarBind) e.nextElement();
				returnValue[count] = binds[count].getVariable();
				count++;
			}
			genEvent(snmpPdu);

			if (clientID != 0 && logFlag == true) {
				switch (logType) {
				case 2:
					StringBuffer sb = new StringBuffer(returnValue[0].toString());
					for (int i = 1; i < returnValue.length; i++) {
						sb.append(" ").append(returnValue[i].toString());
					}
					((LoggerImpl) loggerImpl).out(s + "Returning : "
							+ sb.toString(), 1);
					break;
				case 3:
					timeNow = System.currentTimeMillis();
					timeTaken = timeNow - startTime;
					((LoggerImpl) loggerImpl).out(s + "Total time taken : "
							+ timeTaken + " ms ", 1);
					break;
				}
			}
		} else {
			// OID not specified
			errorCode = 21;
			error = ErrorMessages.getErrorString(errorCode);
			if (clientID != 0 && logFlag == true) {
				switch (logType) {
				case 2:
					((LoggerImpl) loggerImpl).out(s
							+ "Returning null : OID not specified", 1);
					break;
				case 3:
					timeNow = System.currentTimeMillis();
					timeTaken = timeNow - startTime;
					((LoggerImpl) loggerImpl).out(s + "Total time taken : "
							+ timeTaken + " ms ", 1);
					break;
				}
			}
			return null;
		}

		return returnValue;
	}

	/**
	 * The catch order matters. IOException is swallowed silently; any other failure is logged, and
	 * the bean keeps running with whatever was loaded.
	 */
	void updateMibs() {
		try {
			loadMibs(mibModules);
		} catch (IOException ioe) {
			// I/O failures while loading are ignored
		} catch (Exception e) {
			logErrorMessage(SnmpUtils.getString("MIB loading failed: ") + " "
					+ e);
		}
	}

	/**
	 * The old value carries the action string and the new value a Hashtable of String settings.
	 * Any other action is ignored. Numeric entries must parse as integers, or parseInt throws
	 * NumberFormatException, and that includes the -999 marker.
	 */
	public void vetoableChange(PropertyChangeEvent propchanges) {
		String action = (String) propchanges.getOldValue();
		Hashtable value = (Hashtable) propchanges.getNewValue();
		String hostname;
		int portno, retries, timeout, version, authprotocol;
		String username, auth_password, priv_password;
		// Equality is exact here, while the branch below matches "SELECT INSTANCE" as a prefix.
		if (action.equals("OLD INSTANCE")) {
			// -999 or an empty string means "leave unchanged"
			hostname = (String) value.get("HOST");
			if (!(hostname.equals(""))) {
				setTargetHost(hostname);
			}
			portno = Integer.parseInt((String) value.get("PORT"));
			if (portno != -999) {
				setTargetPort(portno);
			}
			retries = Integer.parseInt((String) value.get("RETRIES"));
			if (retries != -999) {
				setRetries(retries);
			}
			timeout = Integer.parseInt((String) value.get("TIMEOUT"));
			if (timeout != -999) {
				setTimeout(timeout);
			}
			version = Integer.parseInt((String) value.get("VERSION"));
			if (version != -999) {
				setSnmpVersion(version);
			}

			// The v3 settings depend on the table's VERSION, not the bean's current version. A
			// -999 here skips them even if the bean is already v3.
			if ((Integer.parseInt((String) value.get("VERSION")) == 3)) {
				username = (String) value.get("USERNAME");
				if (!(username.equals(""))) {
					setPrincipal(username);
				}
				authprotocol = Integer.parseInt((String) value.get("AUTHPROT"));
				if (authprotocol != -999) {
					setAuthProtocol(authprotocol);
				}
				auth_password = (String) value.get("AUTHPASS");
				if (!(auth_password.equals(""))) {
					setAuthPassword(auth_password);
				}
				priv_password = (String) value.get("PRIVPASS");
				if (!(priv_password.equals(""))) {
					setPrivPassword(priv_password);
				}
				// Runs last, after every v3 setting in this branch has been applied.
				create_v3_tables();
			}
		} else if (action.startsWith("SELECT INSTANCE")) {
			// Always applied, with no -999 check.
			setSnmpVersion(Integer.parseInt((String) value.get("VERSION")));
			// Host, port and credentials are applied only for v3, with no "leave unchanged"
			// markers, so empty strings are set as given.
			if (getSnmpVersion() == 3) {
				setTargetHost((String) value.get("HOST"));
				setTargetPort(Integer.parseInt((String) value.get("PORT")));
				setPrincipal((String) value.get("USERNAME"));
				setAuthProtocol(Integer.parseInt((String) value.get("AUTHPROT")));
				setAuthPassword((String) value.get("AUTHPASS"));
				setPrivPassword((String) value.get("PRIVPASS"));
				create_v3_tables();
			}
		}
	}
}
