package com.mg37.texturemixer.preview;

import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.compat.Platform;

/** Reaches Entity Model Features by reflection, so the mod runs without it. */
public final class EmfCompat {
    private static final String MOD_ID = "entity_model_features";
    private static final String MANAGER = "traben.entity_model_features.EMFManager";

    private static boolean failed;

    private EmfCompat() {}

    /** Makes EMF forget the model files it has read, so the next bake reads them again. */
    public static void clearFileCaches() {
        if (failed || !Platform.isModLoaded(MOD_ID)) return;

        try {
            Class.forName(MANAGER).getMethod("resetInstance").invoke(null);
        } catch (final ReflectiveOperationException | LinkageError e) {
            failed = true;
            TextureMixer.LOGGER.warn("Could not clear the EMF model caches", e);
        }
    }
}
