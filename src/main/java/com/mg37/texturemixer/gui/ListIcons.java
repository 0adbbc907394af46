package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.util.Ids;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/** The item shown beside an object in the list, and its creative-tab group. */
final class ListIcons {
    private ListIcons() {}

    /** The object's item, its block's item, or its spawn egg; else {@link ItemStack#EMPTY}. */
    static ItemStack icon(ConflictScanner.ConflictObject object) {
        Category category = object.category();
        ResourceLocation id = Ids.tryBuild(object.namespace(),
                category == Category.MOBS ? object.name() + "_spawn_egg" : object.name());
        if (id == null || !NamesTab.supports(object)) {
            return ItemStack.EMPTY;
        }
        Optional<Item> item = BuiltInRegistries.ITEM.getOptional(id);
        if (item.isEmpty() && category == Category.BLOCKS) {
            item = BuiltInRegistries.BLOCK.getOptional(id).map(Block::asItem);
        }
        return item.map(ItemStack::new).filter(stack -> !stack.isEmpty()).orElse(ItemStack.EMPTY);
    }

    /** The first category tab holding the stack, ordered by its place among the tabs; else null. */
    @Nullable
    static PickerTab.Group creativeGroup(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        List<CreativeModeTab> tabs = CreativeModeTabs.allTabs();
        for (int i = 0; i < tabs.size(); i++) {
            CreativeModeTab tab = tabs.get(i);
            if (tab.getType() == CreativeModeTab.Type.CATEGORY && tab.contains(stack)) {
                return new PickerTab.Group(i, tab.getDisplayName());
            }
        }
        return null;
    }
}
