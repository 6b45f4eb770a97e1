package com.adventnet.snmp.beans;

/**
 * Marks a bean whose customizer hands its settings over through
 * {@link java.beans.VetoableChangeListener#vetoableChange}.
 */
public interface CustomizerTemplate {
}
