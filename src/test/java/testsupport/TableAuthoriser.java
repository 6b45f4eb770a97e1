package testsupport;

import com.adventnet.agent.security.AccessException;
import com.adventnet.agent.security.AttributeContextInfo;
import com.adventnet.agent.security.OperationContextInfo;
import com.adventnet.agent.security.ViewAuthoriser;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanInfoSupport;
import javax.management.modelmbean.RequiredModelMBean;

/** The adaptors' view authoriser as a test hands it in: it refuses the attribute "Secret" and allows the rest. */
public class TableAuthoriser
{
    public interface AuthoriserMBean
    {
        void checkAttribute(AttributeContextInfo c) throws AccessException;
        void checkOperation(OperationContextInfo c);
    }

    public static class Authoriser implements AuthoriserMBean
    {
        public void checkAttribute(AttributeContextInfo c) throws AccessException
        {
            if (c.getAttribute().equals("Secret")) throw new AccessException("not for " + c.getUserName());
        }
        public void checkOperation(OperationContextInfo c) {}
    }

    /** Registers the authoriser and a table MBean (a TabularData first attribute "Rows", and "Secret"); answers the table's name. */
    public static ObjectName registerTable(MBeanServer server) throws Exception
    {
        server.registerMBean(new Authoriser(), new ObjectName(ViewAuthoriser.ObjectName));
        ObjectName table = new ObjectName("Test:type=Table");
        server.registerMBean(new RequiredModelMBean(new ModelMBeanInfoSupport(Object.class.getName(), "a table", new ModelMBeanAttributeInfo[] {
            new ModelMBeanAttributeInfo("Rows", "javax.jmx.openmbean.TabularData", "rows", true, false, false),
            new ModelMBeanAttributeInfo("Secret", "java.lang.String", "secret", true, false, false)}, null, null, null)), table);
        return table;
    }
}
