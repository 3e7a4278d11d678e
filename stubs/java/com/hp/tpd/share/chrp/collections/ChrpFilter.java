// Stand-in for the platform's collection filter. It reads the request's "query" and "sort"
// parameters. A query is a boolean expression over the members' bean properties:
//   field EQ|=|NE|LIKE|CONTAINSIGNORECASE value, field IN (v1, v2), field IS [NOT] NULL,
// combined with NOT, AND, OR and parentheses; keywords in any case, values quoted with '...'.
// LIKE takes a regular expression. A sort is "field:ascending|descending[,field:...]".
package com.hp.tpd.share.chrp.collections;

import com.hp.tpd.share.BaseException;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.UriInfo;

public class ChrpFilter
{
    private static final Pattern TOKEN = Pattern.compile("\\s*('(?:[^']|'')*'|\\(|\\)|,|=|[^\\s(),'=]+)");

    private final String query;
    private final String sort;

    public ChrpFilter(UriInfo uriInfo)
    {
        MultivaluedMap<String, String> parameters = uriInfo.getQueryParameters();
        this.query = parameters.getFirst("query");
        this.sort = parameters.getFirst("sort");
    }

    /** The members that satisfy the query, in the requested order. */
    public <T> List<T> apply(List<T> members) throws BaseException
    {
        List<T> kept = new ArrayList<>(members);
        if (query != null && !query.trim().isEmpty())
        {
            Predicate<Object> condition = new Parser(query).parse();
            kept.removeIf(condition.negate());
        }
        if (sort != null && !sort.trim().isEmpty())
        {
            kept.sort(comparator());
        }
        return kept;
    }

    private Comparator<Object> comparator()
    {
        Comparator<Object> order = null;
        for (String key : sort.split(","))
        {
            String[] parts = key.trim().split(":");
            String field = parts[0];
            Comparator<Object> byField = (a, b) -> compare(property(a, field), property(b, field));
            if (parts.length > 1 && parts[1].trim().toLowerCase(Locale.ROOT).startsWith("desc"))
            {
                byField = byField.reversed();
            }
            order = order == null ? byField : order.thenComparing(byField);
        }
        return order;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    static int compare(Object a, Object b)
    {
        if (a == null || b == null)
        {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number)
        {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass() && !(a instanceof String))
        {
            return ((Comparable) a).compareTo(b);
        }
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }

    /** The value of a bean property, named as in the JSON (any case); "a.b" reads a nested one. */
    public static Object property(Object bean, String field)
    {
        Object value = bean;
        for (String name : field.split("\\."))
        {
            if (value == null)
            {
                return null;
            }
            value = read(value, name);
        }
        return value;
    }

    private static Object read(Object bean, String name)
    {
        try
        {
            BeanInfo info = Introspector.getBeanInfo(bean.getClass());
            for (PropertyDescriptor descriptor : info.getPropertyDescriptors())
            {
                Method getter = descriptor.getReadMethod();
                if (getter != null && descriptor.getName().equalsIgnoreCase(name))
                {
                    return getter.invoke(bean);
                }
            }
            return null;
        }
        catch (IntrospectionException | ReflectiveOperationException e)
        {
            return null;
        }
    }

    private static boolean equal(Object actual, String expected)
    {
        if (actual == null)
        {
            return expected == null;
        }
        if (actual instanceof Number)
        {
            try
            {
                return ((Number) actual).doubleValue() == Double.parseDouble(expected);
            }
            catch (NumberFormatException e)
            {
                return false;
            }
        }
        return String.valueOf(actual).equals(expected);
    }

    private static final class Parser
    {
        private final List<String> tokens = new ArrayList<>();
        private int next;

        Parser(String text) throws BaseException
        {
            Matcher matcher = TOKEN.matcher(text);
            int end = 0;
            while (matcher.find() && matcher.start() == end)
            {
                tokens.add(matcher.group(1));
                end = matcher.end();
            }
            if (!text.substring(end).trim().isEmpty())
            {
                throw invalid();
            }
        }

        Predicate<Object> parse() throws BaseException
        {
            Predicate<Object> condition = or();
            if (next != tokens.size())
            {
                throw invalid();
            }
            return condition;
        }

        private Predicate<Object> or() throws BaseException
        {
            Predicate<Object> condition = and();
            while (accept("OR"))
            {
                condition = condition.or(and());
            }
            return condition;
        }

        private Predicate<Object> and() throws BaseException
        {
            Predicate<Object> condition = not();
            while (accept("AND"))
            {
                condition = condition.and(not());
            }
            return condition;
        }

        private Predicate<Object> not() throws BaseException
        {
            if (accept("NOT"))
            {
                return not().negate();
            }
            if (accept("("))
            {
                Predicate<Object> inner = or();
                expect(")");
                return inner;
            }
            return comparison();
        }

        private Predicate<Object> comparison() throws BaseException
        {
            String field = take();
            String operator = take().toUpperCase(Locale.ROOT);
            switch (operator)
            {
            case "EQ":
            case "=":
            {
                String value = value();
                return bean -> equal(property(bean, field), value);
            }
            case "NE":
            {
                String value = value();
                return bean -> !equal(property(bean, field), value);
            }
            case "LIKE":
            {
                Pattern pattern = Pattern.compile(value());
                return bean -> property(bean, field) != null
                        && pattern.matcher(String.valueOf(property(bean, field))).matches();
            }
            case "CONTAINSIGNORECASE":
            {
                String value = value().toLowerCase(Locale.ROOT);
                return bean -> property(bean, field) != null
                        && String.valueOf(property(bean, field)).toLowerCase(Locale.ROOT).contains(value);
            }
            case "IN":
            {
                List<String> values = new ArrayList<>();
                expect("(");
                do
                {
                    values.add(value());
                }
                while (accept(","));
                expect(")");
                return bean -> values.stream().anyMatch(value -> equal(property(bean, field), value));
            }
            case "IS":
            {
                boolean negated = accept("NOT");
                expect("NULL");
                Predicate<Object> isNull = bean -> {
                    Object value = property(bean, field);
                    return value == null || value instanceof List && ((List<?>) value).isEmpty();
                };
                return negated ? isNull.negate() : isNull;
            }
            default:
                throw invalid();
            }
        }

        private String value() throws BaseException
        {
            String token = take();
            if (token.startsWith("'"))
            {
                return token.substring(1, token.length() - 1).replace("''", "'");
            }
            return token;
        }

        private boolean accept(String keyword)
        {
            if (next < tokens.size() && tokens.get(next).equalsIgnoreCase(keyword))
            {
                next++;
                return true;
            }
            return false;
        }

        private void expect(String keyword) throws BaseException
        {
            if (!accept(keyword))
            {
                throw invalid();
            }
        }

        private String take() throws BaseException
        {
            if (next >= tokens.size())
            {
                throw invalid();
            }
            return tokens.get(next++);
        }

        private BaseException invalid()
        {
            return new BaseException("Invalid query: " + String.join(" ", tokens), 400)
                    .setExtendedErrorMessage("Provisioning.0029", "query");
        }
    }
}
