package com.adventnet.services.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.management.Descriptor;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.modelmbean.DescriptorSupport;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanConstructorInfo;
import javax.management.modelmbean.ModelMBeanInfoSupport;
import javax.management.modelmbean.ModelMBeanNotificationInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;
import javax.management.modelmbean.RequiredModelMBean;

import org.junit.jupiter.api.Test;

import testsupport.Snmpd;

class JmxProxyTest
{
    @Test
    void proxiedAttributeIsReadAndWrittenOnTheRemoteAgent() throws Exception
    {
        Descriptor map = new DescriptorSupport();
        map.setField("SNMP", "value=.1.3.6.1.2.1.1.6,type=DisplayString");
        Descriptor d = new DescriptorSupport(new String[] {"name=SysLocation", "descriptorType=attribute"});
        d.setField("protocolMap", map);
        MBeanServer server = MBeanServerFactory.newMBeanServer();
        ObjectName name = new ObjectName("Proxy:type=System");
        server.registerMBean(new RequiredModelMBean(new ModelMBeanInfoSupport("System", "system group of an agent",
            new ModelMBeanAttributeInfo[] {new ModelMBeanAttributeInfo("SysLocation", "java.lang.String", "", true, true, false, d)},
            new ModelMBeanConstructorInfo[0], new ModelMBeanOperationInfo[0], new ModelMBeanNotificationInfo[0])), name);

        JmxProxy proxy = new JmxProxy(server);
        try
        {
            proxy.register(name, "127.0.0.1", Snmpd.port(), Snmpd.COMMUNITY);
            String before = String.valueOf(proxy.doScalarSnmpGetOper(name, "SysLocation"));
            proxy.doScalarSnmpSetOper(name, "SysLocation", "rack 9");
            assertEquals("rack 9", String.valueOf(proxy.doScalarSnmpGetOper(name, "SysLocation")));
            proxy.doScalarSnmpSetOper(name, "SysLocation", before);
        }
        finally
        {
            proxy.deRegister();
        }
    }
}
