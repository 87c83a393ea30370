/*
 * Picks the model class of each item in a mixed list from its type_item number, using one of three
 * fixed tables built by the factory methods, and lets Gson fill an object of that class. A number
 * outside the table, or a slot holding GenericItem itself, yields a bare GenericItem that carries
 * only its number.
 */
package com.norrovia.bemanager.api.retrofit.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrovia.bemanager.models.CountDownEventItem;
import com.norrovia.bemanager.models.GenericItem;
import com.norrovia.bemanager.models.HeaderSection;
import com.norrovia.bemanager.models.MatchLite;
import com.norrovia.bemanager.models.PlayerHistorical;
import com.norrovia.bemanager.models.PlayerHistory;
import com.norrovia.bemanager.models.PlayerInfo;
import com.norrovia.bemanager.models.PlayerProgression;
import com.norrovia.bemanager.models.PlayerRound;
import com.norrovia.bemanager.models.SquadEventItem;
import com.norrovia.bemanager.models.TimeLineEventItem;

import java.lang.reflect.Type;

/**
 * GenericItemDeserializer: Deserializes each item of a list of GenericItem as the subclass that
 * its type_item names in that list.
 */
public class GenericItemDeserializer implements JsonDeserializer {

    /**
     * The position in this array is the type_item value, so the order given to the constructor is
     * the mapping.
     */
    private final Class[] classes;

    private GenericItemDeserializer(Class... classes) {
        this.classes = classes;
    }

    /** Player detail: 0 info, 1 extra, 2 progression, 3 round summary, 4 history (the chart tab's rounds). */
    public static GenericItemDeserializer playerDetail() {
        return new GenericItemDeserializer(PlayerInfo.class, GenericItem.class, PlayerProgression.class, PlayerRound.class, PlayerHistory.class);
    }

    /** Points history: 0 header, 1 chart, 2 round row. */
    public static GenericItemDeserializer teamStats() {
        return new GenericItemDeserializer(HeaderSection.class, PlayerHistory.class, PlayerHistorical.class);
    }

    /** Match events: 0 match, 1 event, 2 players, 3 countdown, 4 header. */
    public static GenericItemDeserializer matchEvents() {
        return new GenericItemDeserializer(MatchLite.class, TimeLineEventItem.class, SquadEventItem.class, CountDownEventItem.class, HeaderSection.class);
    }

    @Override
    public Object deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        JsonObject object = element.getAsJsonObject();
        // A missing type_item counts as 0, so the item takes the first class of the table.
        int typeItem = object.has("type_item") ? object.get("type_item").getAsInt() : 0;
        // Example with matchEvents: 3 gives CountDownEventItem, while 5 or -1 falls outside the
        // five entries and gives GenericItem.
        Class itemClass = typeItem >= 0 && typeItem < classes.length ? classes[typeItem] : GenericItem.class;
        // Built by hand instead of through context.deserialize, so none of the item's other fields
        // are read; in playerDetail this is what slot 1 yields.
        if (itemClass == GenericItem.class) {
            GenericItem item = new GenericItem();
            item.setTypeItem(typeItem);
            return item;
        }
        return context.deserialize(element, itemClass);
    }
}
