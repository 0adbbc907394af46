package com.mg37.texturemixer.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.conflict.ConflictScanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/**
 * Material groups: the first rule that matches wins, so {@code potted_oak_sapling} is potted rather
 * than a plant, {@code iron_horse_armor} armor; {@code dandelion} is a plant by its block class alone.
 */
class ObjectGroupsTest {
    private static final String BLOCKS = """
            potted potted_oak_sapling flower_pot decorated_pot
            heads zombie_head skeleton_skull
            fire soul_fire nether_portal
            leaves oak_leaves nether_wart_block
            coral brain_coral_block
            plants dandelion oak_sapling red_mushroom
            earth coarse_dirt grass_block packed_ice
            wood stripped_oak_log oak_planks
            glass glass_pane tinted_glass
            wool white_wool red_carpet
            concrete white_concrete_powder
            terracotta red_glazed_terracotta
            ores iron_ore raw_iron_block diamond_block
            lights torch sea_lantern
            copper cut_copper lightning_rod
            iron iron_bars iron_door
            stone cobblestone deepslate_bricks
            beds red_bed
            banners white_banner
            storage barrel shulker_box""";
    private static final String ITEMS = """
            swords diamond_sword wooden_sword
            axes iron_axe
            pickaxes iron_pickaxe
            shovels stone_shovel
            hoes golden_hoe
            spears wooden_spear
            bows bow crossbow spectral_arrow
            armor iron_horse_armor diamond_helmet elytra
            minerals iron_nugget diamond raw_gold
            books book filled_map
            potions potion glass_bottle
            buckets water_bucket
            bundles bundle red_bundle
            saddles saddle
            boats oak_boat chest_minecart
            discs music_disc_cat
            dyes red_dye
            templates netherite_upgrade_smithing_template
            sherds angler_pottery_sherd
            patterns flower_banner_pattern""";

    @Test
    void blocksAndItemsTakeTheFirstMaterialRuleThatMatches() {
        for (Map.Entry<Category, String> table : Map.of(Category.BLOCKS, BLOCKS, Category.ITEMS, ITEMS).entrySet()) {
            List<String> expected = new ArrayList<>();
            List<String> actual = new ArrayList<>();
            for (String line : table.getValue().split("\n")) {
                String[] words = line.split(" ");
                for (int i = 1; i < words.length; i++) {
                    expected.add(words[i] + " " + Component.translatable("texturemixer.group.mat." + words[0]).getString());
                    actual.add(words[i] + " " + group(table.getKey(), words[i], ItemStack.EMPTY).title().getString());
                }
            }
            assertEquals(expected, actual);
        }
    }

    @Test
    void anItemNoRuleClaimsFallsBackToItsCreativeTabAfterTheMaterialGroups() {
        PickerTab.Group group = group(Category.ITEMS, "zombie_spawn_egg", new ItemStack(Items.ZOMBIE_SPAWN_EGG));
        assertEquals(Component.translatable("itemGroup.spawnEggs").getString(), group.title().getString());
        assertTrue(group.order() >= 100, () -> "order " + group.order());
    }

    private static PickerTab.Group group(Category category, String name, ItemStack stack) {
        return ObjectGroups.of(new ConflictScanner.ConflictObject(ConflictScanner.objectKey(category, "minecraft", name),
                category, "minecraft", name, Map.of(), List.of()), stack, category);
    }
}
