// Stand-in for the Minecraft host: the equipment asset manager (a shell).
package net.minecraft.client.resources.model;

public class EquipmentAssetManager {}
