package testsupport;

import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Plain servlet objects for calling the web client's actions outside a container: a request with
 * parameters and attributes, its session and servlet context (init parameters and attributes), and
 * a response. A method the code calls that is not kept here fails, so a test sees what it missed.
 */
public final class Web
{
    private Web()
    {
    }

    public static HttpSession session(Map<String, String> initParameters)
    {
        Map<String, Object> contextAttributes = new HashMap<>();
        ServletContext context = (ServletContext) Proxy.newProxyInstance(Web.class.getClassLoader(),
            new Class<?>[] {ServletContext.class}, (p, m, a) -> {
                switch (m.getName())
                {
                    case "getInitParameter": return initParameters.get(a[0]);
                    case "getAttribute": return contextAttributes.get(a[0]);
                    case "setAttribute": contextAttributes.put((String) a[0], a[1]); return null;
                    case "removeAttribute": contextAttributes.remove(a[0]); return null;
                    case "toString": return "ServletContext";
                    default: throw new UnsupportedOperationException(m.getName());
                }
            });
        Map<String, Object> attributes = new HashMap<>();
        return (HttpSession) Proxy.newProxyInstance(Web.class.getClassLoader(),
            new Class<?>[] {HttpSession.class}, (p, m, a) -> {
                switch (m.getName())
                {
                    case "getAttribute": return attributes.get(a[0]);
                    case "setAttribute": attributes.put((String) a[0], a[1]); return null;
                    case "removeAttribute": attributes.remove(a[0]); return null;
                    case "getServletContext": return context;
                    case "getId": return "session-" + System.identityHashCode(p);
                    case "hashCode": return System.identityHashCode(p);
                    case "equals": return p == a[0];
                    case "toString": return "HttpSession";
                    default: throw new UnsupportedOperationException(m.getName());
                }
            });
    }

    /** A GET request of http://localhost:8080 + path ? query, whose parameters are decoded from the query. */
    public static HttpServletRequest request(HttpSession session, String path, String query)
    {
        Map<String, String[]> parameters = new HashMap<>();
        if (query != null)
        {
            for (String pair : query.split("&"))
            {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                String[] old = parameters.get(name);
                String[] values = old == null ? new String[1] : java.util.Arrays.copyOf(old, old.length + 1);
                values[values.length - 1] = value;
                parameters.put(name, values);
            }
        }
        Map<String, Object> attributes = new HashMap<>();
        return (HttpServletRequest) Proxy.newProxyInstance(Web.class.getClassLoader(),
            new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> {
                switch (m.getName())
                {
                    case "getParameter": return parameters.containsKey(a[0]) ? parameters.get(a[0])[0] : null;
                    case "getParameterValues": return parameters.get(a[0]);
                    case "getParameterMap": return Collections.unmodifiableMap(parameters);
                    case "getAttribute": return attributes.get(a[0]);
                    case "setAttribute": attributes.put((String) a[0], a[1]); return null;
                    case "removeAttribute": attributes.remove(a[0]); return null;
                    case "getSession": return session;
                    case "getMethod": return "GET";
                    case "getScheme": return "http";
                    case "getServerName": return "localhost";
                    case "getServerPort": return 8080;
                    case "getContextPath": return "";
                    case "getServletPath":
                    case "getRequestURI": return path;
                    case "getRequestURL": return new StringBuffer("http://localhost:8080" + path);
                    case "getQueryString": return query;
                    case "toString": return "GET " + path;
                    default: throw new UnsupportedOperationException(m.getName());
                }
            });
    }

    public static HttpServletResponse response()
    {
        return (HttpServletResponse) Proxy.newProxyInstance(Web.class.getClassLoader(),
            new Class<?>[] {HttpServletResponse.class}, (p, m, a) -> {
                if (m.getName().equals("toString")) return "HttpServletResponse";
                throw new UnsupportedOperationException(m.getName());
            });
    }
}
