// Stand-in for the platform's application initializer. It records the link relations of the
// application's resources, (application, service, relation) -> path template and HTTP method, for
// the link builders, and keeps the application's mega-menu checks.
package com.hp.tpd.resteasy.apps;

import com.google.common.reflect.ClassPath;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

import javax.ws.rs.HttpMethod;
import javax.ws.rs.Path;

public class SsmcApplicationInitializer
{
    public interface MegaMenuCallback
    {
        Map<String, BiFunction<URI, String, Boolean>> getMegaMenus();
    }

    /** A registered relation: the path template of its method and the method's HTTP verb. */
    public static final class LinkTarget
    {
        private final String pathTemplate;
        private final String httpMethod;

        LinkTarget(String pathTemplate, String httpMethod)
        {
            this.pathTemplate = pathTemplate;
            this.httpMethod = httpMethod;
        }

        public String getPathTemplate()
        {
            return pathTemplate;
        }

        public String getHttpMethod()
        {
            return httpMethod;
        }
    }

    private static final Map<String, List<LinkTarget>> RELATIONS = new ConcurrentHashMap<>();
    private static volatile Map<String, BiFunction<URI, String, Boolean>> megaMenus = Collections.emptyMap();

    public SsmcApplicationInitializer(MegaMenuCallback callback)
    {
        megaMenus = callback.getMegaMenus();
    }

    public void initialize(String appName, String pluginName, String baseRestPath, String... packages)
    {
        try
        {
            ClassPath classPath = ClassPath.from(Thread.currentThread().getContextClassLoader());
            for (String pkg : packages)
            {
                for (ClassPath.ClassInfo info : classPath.getTopLevelClassesRecursive(pkg))
                {
                    register(appName, baseRestPath, info.load());
                }
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Cannot scan the application's packages", e);
        }
    }

    private static void register(String appName, String baseRestPath, Class<?> resource)
    {
        RegisterService service = resource.getAnnotation(RegisterService.class);
        if (service == null)
        {
            return;
        }
        String classPath = pathOf(resource.getAnnotation(Path.class));
        for (Class<?> type = resource; type != null && type != Object.class; type = type.getSuperclass())
        {
            for (Method method : type.getDeclaredMethods())
            {
                RegisterLinkRelation relation = method.getAnnotation(RegisterLinkRelation.class);
                if (relation == null)
                {
                    continue;
                }
                String template = baseRestPath + classPath + pathOf(method.getAnnotation(Path.class));
                for (String serviceName : service.value())
                {
                    RELATIONS.computeIfAbsent(key(appName, serviceName, relation.value()),
                            k -> new CopyOnWriteArrayList<>()).add(new LinkTarget(template, httpMethodOf(method)));
                }
            }
        }
    }

    private static String pathOf(Path path)
    {
        if (path == null || path.value().isEmpty() || "/".equals(path.value()))
        {
            return "";
        }
        String value = path.value().endsWith("/") ? path.value().substring(0, path.value().length() - 1) : path.value();
        return value.startsWith("/") ? value : "/" + value;
    }

    private static String httpMethodOf(Method method)
    {
        for (java.lang.annotation.Annotation annotation : method.getAnnotations())
        {
            HttpMethod verb = annotation.annotationType().getAnnotation(HttpMethod.class);
            if (verb != null)
            {
                return verb.value();
            }
        }
        return null;
    }

    private static String key(String app, String service, String relation)
    {
        return app + '/' + service + '/' + relation;
    }

    /** The registrations of a relation, or an empty list when its application or service is not here. */
    public static List<LinkTarget> getLinkTargets(String app, String service, String relation)
    {
        return RELATIONS.getOrDefault(key(app, service, relation), Collections.emptyList());
    }

    public static Map<String, BiFunction<URI, String, Boolean>> getMegaMenus()
    {
        return megaMenus;
    }
}
