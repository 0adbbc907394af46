// Stand-in for the Minecraft host: the shader lighting setups (nothing to set up here).
package com.mojang.blaze3d.platform;

public class Lighting {
    public void setupFor(Entry entry) {}

    public enum Entry { ENTITY_IN_UI }
}
