/*
 * Converts between one comma-separated XML string and a list of strings. A comma inside an item is
 * written as the reference &#44;, so the item is not split on reading.
 */
package de.lanritro.x4.core.api.jaxb;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class CommaSeparatedListAdapter extends XmlAdapter<String, List<String>> {

    private static final String COMMA = ",";
    private static final String ESCAPED_COMMA = "&#44;";

    @Override
    public List<String> unmarshal(String roles) throws Exception {
        if (StringUtils.isBlank(roles)) {
            return Collections.<String>emptyList();
        }
        // String.split drops trailing empty pieces, so "a,b," gives two items while "a,,b" keeps
        // the empty middle one. Items are not trimmed.
        List<String> rolesList = Arrays.asList(roles.split(COMMA));
        return rolesList.stream().map(s -> s.contains(ESCAPED_COMMA) ? s.replace(ESCAPED_COMMA, COMMA) : s)
                .collect(Collectors.toList());
    }

    @Override
    public String marshal(List<String> roles) throws Exception {
        // An empty list marshals to null, so the value is omitted. ["a,b","c"] becomes
        // "a&#44;b,c".
        return roles.isEmpty() ? null
                : roles.stream()
                        .map(s -> s.contains(COMMA) ? s.replace(COMMA, ESCAPED_COMMA) : s)
                        .collect(Collectors.joining(COMMA));
    }
}
