package com.norrovia.bemanager.api.retrofit.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * DateDeserializer: Deserializes the date representation.
 *
 */
public class DateDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        return parseDate(element, type, context);
    }

    /**
     * parseDate: Obtains date from string.
     * @param element   source element.
     * @param type      source type.
     * @param context   deserialization context.
     * @return  date object.
     */
    public Date parseDate(JsonElement element, Type type, JsonDeserializationContext context) {

        SimpleDateFormat formatter;
        Date date = null;

        try {
            // "HH" is the 24-hour field, so "2024-05-01 15:30" yields 15:30 and "12:xx" means
            // just after noon.
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
            // Text that does not match, or a JSON null, is logged and yields null rather than
            // failing the enclosing object.
            date = (formatter.parse(element.getAsString()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

}
