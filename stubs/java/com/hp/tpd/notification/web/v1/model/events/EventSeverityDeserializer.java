// Stand-in for the notification platform's deserializer: reads a severity by name, in any case.
package com.hp.tpd.notification.web.v1.model.events;

import java.io.IOException;
import java.util.Locale;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

public class EventSeverityDeserializer extends JsonDeserializer<EventSeverity>
{
    @Override
    public EventSeverity deserialize(JsonParser parser, DeserializationContext context) throws IOException
    {
        String text = parser.getText();
        return text == null || text.isEmpty() ? null : EventSeverity.valueOf(text.toUpperCase(Locale.ROOT));
    }
}
