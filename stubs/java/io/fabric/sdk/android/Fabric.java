// Stand-in for Fabric: keeps the context and the kits it is started with in memory; nothing is sent.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static Fabric instance;

    private final Context context;
    private final List<Object> kits;

    private Fabric(Context context, List<Object> kits) {
        this.context = context;
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Object... kits) {
        instance = new Fabric(context.getApplicationContext(), Arrays.asList(kits));
        return instance;
    }
}
