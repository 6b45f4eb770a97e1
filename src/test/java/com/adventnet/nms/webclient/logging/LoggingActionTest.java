package com.adventnet.nms.webclient.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Web;

/** The logging pages: LoggingAction writes the levels posted to conf/logging_parameters.conf (a temp copy). */
class LoggingActionTest
{
    @TempDir
    Path root;

    private String savedRoot;

    @BeforeEach
    void copyConf() throws Exception
    {
        savedRoot = PureUtils.rootDir;
        Files.createDirectories(root.resolve("conf"));
        Files.copy(new File("conf/logging_parameters.conf").toPath(), root.resolve("conf/logging_parameters.conf"));
        PureUtils.rootDir = root.toString() + File.separator;
    }

    @AfterEach
    void restore()
    {
        PureUtils.rootDir = savedRoot;
    }

    private static ActionMapping mapping(String forward)
    {
        ActionMapping mapping = new ActionMapping();
        mapping.setParameter("method");
        mapping.addForwardConfig(new ActionForward(forward, "/" + forward + ".jsp", false));
        return mapping;
    }

    private static Hashtable file(String name)
    {
        return (Hashtable) LoggingUtil.getInstance().getXmlNode().get(name);
    }

    private static Hashtable key(String fileName, String keyName)
    {
        return (Hashtable) ((Hashtable) file(fileName).get(LoggingUtil.KEY_NODES)).get(keyName);
    }

    @Test
    void logFormWritesEachFilesLinesCountAndLevel() throws Exception
    {
        LoggingBean bean = new LoggingBean();
        bean.setFileName(new String[] {"discovery.txt", "nmsout.txt"});
        bean.setMaxLines(new String[] {"2000", "3000"});
        bean.setFileCount(new String[] {"2", "3"});
        bean.setCache(new String[] {"10", "20"});
        bean.setLogLevel(new String[] {"5", "1"});
        HttpServletRequest request = Web.request(Web.session(new Hashtable<>()), "/admin/Logging.do", "method=logFormAction");

        ActionForward forward = new LoggingAction().execute(mapping("logging"), bean, request, Web.response());

        assertEquals("logging", forward.getName());
        assertNotNull(request.getAttribute("successMsg"));
        assertEquals("2000", file("discovery.txt").get("MaxLines"));
        assertEquals("2", file("discovery.txt").get("FileCount"));
        assertEquals("10", file("discovery.txt").get("MaxLinesCached"));
        assertEquals("5", key("discovery.txt", "DISCOVERYUSER").get("LogLevel"));
        // nmsout.txt keeps the levels of its own users: they are set on the nmsout page
        assertEquals("3000", file("nmsout.txt").get("MaxLines"));
        assertEquals("3", key("nmsout.txt", "TOPOUSER").get("LogLevel"));
        // files not posted stay as they were
        assertEquals("1", key("configout.txt", "CONFIGOUT").get("LogLevel"));
        assertEquals(8, LoggingUtil.getInstance().getXmlNode().size());
    }

    @Test
    void nmsoutPageSetsLevelAndSwitchesOffUncheckedUsers() throws Exception
    {
        LoggingBean bean = new LoggingBean();
        bean.setNmsoutName(new String[] {"TOPOUSER", "MAPUSER"});
        bean.setNmsoutLogLevel(new String[] {"4", "2"});
        HttpServletRequest request = Web.request(Web.session(new Hashtable<>()), "/admin/Logging.do",
                                                 "method=nmsoutAction&TOPOUSER=on");

        ActionForward forward = new LoggingAction().execute(mapping("nmslogging"), bean, request, Web.response());

        assertEquals("nmslogging", forward.getName());
        assertEquals("true", key("nmsout.txt", "TOPOUSER").get("Logging"));
        assertEquals("4", key("nmsout.txt", "TOPOUSER").get("LogLevel"));
        assertEquals("false", key("nmsout.txt", "MAPUSER").get("Logging"));
        assertEquals("2", key("nmsout.txt", "MAPUSER").get("LogLevel"));
        assertEquals("false", bean.getNmsoutEnabled()[1]);
        assertFalse(key("nmserr.txt", "MAPERR").containsKey("Logging"));
    }

    @Test
    void viewingTheLevelsNeedsTheConfigureLogLevelsPermission() throws Exception
    {
        HttpServletRequest request = Web.request(Web.session(new Hashtable<>()), "/admin/LogView.do", null);
        request.getSession().setAttribute("userName", "guest");
        ActionMapping mapping = mapping("logging");
        mapping.addForwardConfig(new ActionForward("messagePage", "/message.jsp", false));
        LoggingBean bean = new LoggingBean();

        ActionForward forward = new LogViewAction().execute(mapping, bean, request, Web.response());

        assertEquals("messagePage", forward.getName());
        assertEquals(Boolean.FALSE, request.getAttribute("logAction"));
        assertEquals(1, ((ActionMessages) request.getAttribute(Globals.MESSAGE_KEY)).size());
        assertNull(bean.getFileName());
    }
}
