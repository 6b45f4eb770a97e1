/*
 * Gives a policy object a period, defaulting to 10, and carries it through the properties that
 * PolicyObject reads and writes; subclasses supply properties, customizer, help URL and the
 * per-event action.
 */
package com.adventnet.management.policydb;

import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

public abstract class PeriodicPolicyObject extends PolicyObject
{

    protected int period = 10 ;

    public int getPeriod()
    {
        return this.period ;
    }

    public void setPeriod( int period )
    {
        this.period = period ;
    }

    public abstract java.util.Properties getProperties() ;
    public abstract void setProperties( java.util.Properties props ) ;
    public abstract String getPolicyObjectCustomizer() ;
    public abstract String getHelpURL() ;
    
    protected void setBaseProperties( java.util.Properties props )
        {
            // Removing the key keeps "period" out of the properties passed to the superclass; a
            // non-integer value makes parseInt throw before the superclass runs.
            String periodS = (String)props.remove("period");

            if( (periodS != null) && (periodS=periodS.trim()) != null && periodS.length() > 0 )
            {
                int PERIOD = Integer.parseInt(periodS);
                
                // Zero or a negative value, such as "0", only prints a warning and keeps the
                // current period.
                if (PERIOD > 0)
                {
                    this.period = PERIOD;
                }
                else
                {
                    System.err.println (NmsUtil.GetString("Perioid specified for the policy - ") + super.name + " " + NmsUtil.GetString("is less than zero. can not assign specified value "));
                }
            }

            
            super.setBaseProperties(props);
    }
    
    protected java.util.Properties getBaseProperties()
    {
        java.util.Properties props = super.getBaseProperties();
        // Stored as text, so period 30 becomes "30" for setBaseProperties to parse back.
        props.put ("period",Integer.toString(this.period));

        return props;
    }

    public abstract void executeAction(PolicyEvent pe );
}
