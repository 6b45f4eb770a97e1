package com.adventnet.management.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.adventnet.management.ManagementServer;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.Property;
import com.adventnet.management.ProtocolListener;
import com.adventnet.management.ProtocolProvider;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ManagementClientTest
{
    /** A provider answering each request with the text it carried, upper-cased. */
    public static class UpperCaseProvider extends ProtocolProvider
    {
        private String answer(Property p)
        {
            return String.valueOf(p.getProperty("text")).toUpperCase();
        }

        public String establishSession(Property p) { return p.getSessionKey(); }
        public void terminateSession(Property p) { }
        public void sendAction(Property p) { }

        public ManagementServerResultEvent syncSend(Property p)
        {
            return new ManagementServerResultEvent(p.getRequestID(), answer(p));
        }

        public int send(final Property p)
        {
            final int id = p.getRequestID();
            new Thread(() -> callbackListener.callback(new ManagementServerResultEvent(id, new Object[] {answer(p)}))).start();
            return id;
        }
    }

    /** The property class of the UPPER protocol. */
    public static class UpperProperty extends Property
    {
    }

    static class Listener extends ProtocolListener
    {
        final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();

        public void setProtocolResult(Property p, Object result) { results.add(result); }
        public void processError(Property p, Object error) { results.add("error " + error); }
        public void processError(Property p, Object stat, Object error) { results.add("error " + error); }
        public void processException(Property p, MCServerException e) { results.add(e); }
        public void setEventResult(Property p, Object event) { results.add(event); }
    }

    private static Property request(String type, String text)
    {
        Property p = new Property(type);
        p.setProperty("text", text);
        p.setProperty("Timeout", "1000");
        p.setProperty("Retries", "1");
        return p;
    }

    @Test
    void clientRequestsAreAnsweredSynchronouslyAndThroughTheResponseHandler() throws Exception
    {
        Path conf = Files.createTempFile("provider", ".xml");
        Files.writeString(conf, "<Providers><Provider type=\"UPPER\" propertyClass=\"" + UpperProperty.class.getName() + "\" providerClass=\""
            + UpperCaseProvider.class.getName() + "\"/></Providers>");
        ManagementServer server = ManagementServer.getInstance();
        server.startMS(0, conf.toString(), true);
        ManagementClient client = null;
        try
        {
            client = ManagementClient.getInstance(new String[] {"MS_HOST", "127.0.0.1", "MS_PORT", Integer.toString(server.getPort())});
            assertNotNull(client);

            ManagementServerResultEvent sync = client.syncSend(request("UPPER", "hello"));
            assertNull(sync.getErrString());
            assertEquals("HELLO", sync.getStringResult());

            Listener listener = new Listener();
            Property async = request("UPPER", "world");
            async.setComponent(listener);
            client.send(async);
            Object result = listener.results.poll(10, TimeUnit.SECONDS);
            assertNotNull(result, "no asynchronous result");
            assertEquals("WORLD", ((Object[])result)[0]);

            // a protocol that no provider serves gets an error response
            ManagementServerResultEvent unknown = client.syncSend(request("NOSUCH", "x"));
            assertNotNull(unknown.getErrString());
            // and no session
            assertNull(client.establishSession(request("NOSUCH", "x")));
        }
        finally
        {
            if (client != null)
            {
                client.stopMC();
            }
            server.stopMS();
            Files.deleteIfExists(conf);
        }
    }
}
