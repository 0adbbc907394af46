/*
 * Sorts objects in the picker's objects pane into display groups. The entry point finds an
 * object's block, first from the block registry and then from its stack's item. It then walks
 * either the block rule list or the item rule list, and turns the first matching rule into a group
 * whose title is a translatable key. The rule lists and their helper sets are immutable statics
 * that are read only when a rule runs. When no rule matches, the creative-tab group from ListIcons
 * is reused, with its order moved past the material groups.
 */
package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.util.Ids;

import java.util.List;
import java.util.Set;
import java.util.function.BiPredicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BambooSaplingBlock;
import net.minecraft.world.level.block.BambooStalkBlock;
import net.minecraft.world.level.block.BaseCoralPlantTypeBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CactusBlock;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.GrowingPlantBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.VegetationBlock;
import net.minecraft.world.level.block.VineBlock;

import org.jetbrains.annotations.Nullable;

/**
 * Material-based grouping for the objects pane.
 *
 * <p>Blocks and items walk their own rule lists, and the first matching
 * rule wins, so rule order decides every overlap. Objects no rule claims
 * fall back to their creative-tab group, ordered after the material groups.
 */
final class ObjectGroups {
    /**
     * Only static members are used, so no instance is ever created.
     */
    private ObjectGroups() {}

    /**
     * {@code id} completes the lang key {@code texturemixer.group.mat.<id>};
     * {@code order} sorts the group; {@code test} sees the object's name and
     * its block, which may be null.
     */
    private record Rule(String id, int order, BiPredicate<String, Block> test) {}

    /**
     * A name matches a wood type when it equals the type or starts with the type plus an
     * underscore. So "dark_oak_planks" matches through "dark_oak", and a name that merely begins
     * with "oak" but has no underscore after it does not match.
     */
    private static final List<String> WOOD_TYPES = List.of("oak", "spruce", "birch", "jungle",
            "acacia", "dark_oak", "mangrove", "cherry", "pale_oak", "bamboo", "crimson", "warped");

    /** Mineral blocks that carry no "_ore" suffix. */
    private static final Set<String> MINERAL_BLOCKS = Set.of("coal_block", "iron_block",
            "gold_block", "diamond_block", "emerald_block", "lapis_block", "redstone_block",
            "netherite_block", "amethyst_block", "budding_amethyst", "amethyst_cluster",
            "small_amethyst_bud", "medium_amethyst_bud", "large_amethyst_bud", "ancient_debris");

    /** "stone" names that are not stone. */
    private static final Set<String> NOT_STONE = Set.of("grindstone", "stonecutter", "lodestone");

    /** Bottled items grouped as potions. */
    private static final Set<String> POTIONS = Set.of("potion", "splash_potion",
            "lingering_potion", "experience_bottle", "ominous_bottle", "glass_bottle", "dragon_breath");

    // first match wins, so the order of these rules decides overlaps
    private static final List<Rule> BLOCK_RULES = List.of(
            new Rule("potted", 12, (name, block) -> name.startsWith("potted_")
                    || name.equals("flower_pot") || name.equals("decorated_pot")),
            new Rule("heads", 17, (name, block) -> (name.endsWith("_head") || name.endsWith("_skull"))
                    && !name.startsWith("piston")),
            new Rule("fire", 19, (name, block) -> ObjectGroups.FIRE_AND_PORTALS.contains(name)),
            new Rule("leaves", 10, (name, block) -> block instanceof LeavesBlock
                    || name.endsWith("_leaves") || name.endsWith("wart_block")),
            new Rule("coral", 13, (name, block) -> name.contains("coral")),
            new Rule("plants", 11, (name, block) -> isPlant(name, block) || name.contains("mushroom")),
            new Rule("earth", 2, (name, block) -> isEarth(name)),
            new Rule("wood", 0, (name, block) -> name.startsWith("stripped_")
                    || WOOD_TYPES.stream().anyMatch(type -> name.equals(type) || name.startsWith(type + "_"))),
            new Rule("glass", 6, (name, block) -> name.contains("glass")),
            new Rule("wool", 7, (name, block) -> name.endsWith("_wool") || name.endsWith("_carpet")),
            new Rule("concrete", 8, (name, block) -> name.contains("concrete")),
            new Rule("terracotta", 9, (name, block) -> name.contains("terracotta")),
            new Rule("ores", 3, (name, block) -> name.endsWith("_ore")
                    || MINERAL_BLOCKS.contains(name)
                    || name.startsWith("raw_") && name.endsWith("_block")),
            new Rule("lights", 14, (name, block) -> !name.startsWith("redstone")
                    && (name.contains("torch") || name.contains("lantern") || name.contains("lamp")
                    || name.contains("candle") || name.contains("froglight") || name.endsWith("_bulb")
                    || Set.of("glowstone", "shroomlight", "end_rod", "campfire",
                    "soul_campfire", "light").contains(name))),
            new Rule("copper", 4, (name, block) -> name.contains("copper") || name.endsWith("lightning_rod")),
            new Rule("iron", 5, (name, block) -> name.startsWith("iron_") || name.endsWith("_chain")
                    || name.endsWith("_bars") || name.equals("chain")),
            new Rule("stone", 1, (name, block) -> !name.startsWith("redstone")
                    && !NOT_STONE.contains(name)
                    && (name.contains("stone") || name.contains("cobble")
                    || name.contains("brick") || List.of("andesite", "diorite", "granite",
                    "deepslate", "tuff", "basalt", "calcite", "prismarine", "purpur", "quartz",
                    "obsidian", "netherrack", "smooth_", "polished_").stream().anyMatch(name::contains))),
            new Rule("beds", 15, (name, block) -> name.endsWith("_bed")),
            new Rule("banners", 16, (name, block) -> name.endsWith("_banner")),
            new Rule("storage", 18, (name, block) -> ObjectGroups.STORAGE.contains(name)
                    || name.contains("shulker_box")));

    /**
     * BLOCK_RULES is declared above this set and reaches it through the class-qualified name
     * inside a lambda. The set is read only when a rule runs, and by then class initialization has
     * assigned it. Shulker boxes of every colour are caught separately by the substring test.
     */
    private static final Set<String> STORAGE = Set.of("chest", "trapped_chest", "ender_chest", "barrel");

    /**
     * The fire rule is third in the block list and matches exact names only. "soul_fire" therefore
     * lands here before the later rules are tried.
     */
    private static final Set<String> FIRE_AND_PORTALS = Set.of("fire", "soul_fire",
            "nether_portal", "end_portal", "end_gateway");

    /**
     * Maps are grouped with books here. The books rule sits after the tool, armor and mineral
     * rules.
     */
    private static final Set<String> BOOKS = Set.of("book", "writable_book",
            "written_book", "enchanted_book", "knowledge_book", "map", "filled_map");

    /** Raw item families whose ids carry no "_ingot"/"_nugget" clue. */
    private static final Set<String> MINERALS = Set.of("diamond", "emerald", "lapis_lazuli",
            "quartz", "coal", "charcoal", "amethyst_shard", "netherite_scrap", "echo_shard",
            "glowstone_dust", "flint");

    /**
     * Here the order field follows list position (0 through 19), so items are displayed in the
     * order they are tested. For example, "spectral_arrow" and "tipped_arrow" end with "arrow" and
     * fall into bows. "bucket" and "water_bucket" both end with "bucket". "raw_iron" is minerals,
     * but "raw_iron_block" fails the minerals rule's suffix check.
     */
    private static final List<Rule> ITEM_RULES = List.of(
            // tool and armor families come before materials
            // ("iron_horse_armor" is armor, "iron_nugget" minerals)
            new Rule("swords", 0, (name, block) -> name.endsWith("_sword")),
            new Rule("axes", 1, (name, block) -> name.endsWith("_axe") && !name.endsWith("_pickaxe")),
            new Rule("pickaxes", 2, (name, block) -> name.endsWith("_pickaxe")),
            new Rule("shovels", 3, (name, block) -> name.endsWith("_shovel")),
            new Rule("hoes", 4, (name, block) -> name.endsWith("_hoe")),
            new Rule("spears", 5, (name, block) -> name.endsWith("_spear")),
            new Rule("bows", 6, (name, block) -> name.equals("bow") || name.equals("crossbow")
                    || name.endsWith("arrow")),
            new Rule("armor", 7, (name, block) -> name.startsWith("armor/") || name.endsWith("_helmet")
                    || name.endsWith("_chestplate") || name.endsWith("_leggings")
                    || name.endsWith("_boots") || name.endsWith("_armor")
                    || name.equals("elytra") || name.equals("shield")),
            new Rule("minerals", 8, (name, block) -> name.endsWith("_ingot") || name.endsWith("_nugget")
                    || MINERALS.contains(name) || name.startsWith("raw_") && !name.endsWith("_block")),
            new Rule("books", 9, (name, block) -> BOOKS.contains(name)),
            new Rule("potions", 10, (name, block) -> POTIONS.contains(name)),
            new Rule("buckets", 11, (name, block) -> name.endsWith("bucket")),
            new Rule("bundles", 12, (name, block) -> name.equals("bundle") || name.endsWith("_bundle")),
            new Rule("saddles", 13, (name, block) -> name.equals("saddle") || name.endsWith("_harness")),
            new Rule("boats", 14, (name, block) -> name.endsWith("_boat")
                    || name.endsWith("_raft") || name.endsWith("minecart")),
            new Rule("discs", 15, (name, block) -> name.startsWith("music_disc_")
                    || name.equals("disc_fragment_5")),
            new Rule("dyes", 16, (name, block) -> name.endsWith("_dye")),
            new Rule("templates", 17, (name, block) -> name.endsWith("_smithing_template")),
            new Rule("sherds", 18, (name, block) -> name.endsWith("_pottery_sherd")),
            new Rule("patterns", 19, (name, block) -> name.endsWith("_banner_pattern")));

    /**
     * The material group of an object, or else its creative-tab group
     * (which may be null). Rules also see the object's block, so vegetation
     * subclasses count as plants even when their names don't say so.
     */
    @Nullable
    static PickerTab.Group of(ConflictScanner.ConflictObject object, ItemStack stack, Category tab) {
        // Rules see only the name part. The namespace is used only for the registry lookup, so
        // same-named objects from different namespaces get the same group.
        String name = object.name();
        // May be null for an item whose stack holds no BlockItem. The rules then decide on the
        // name alone.
        Block block = blockOf(object, stack);
        // Every tab other than BLOCKS uses the item rules. In the block list, position decides
        // which rule matches, while the order field decides where the group is displayed.
        // "crimson_nylium" passes earth before wood is tested, and "copper_ore" is taken by ores
        // before the copper rule. The wood group is still shown first because its order is 0.
        List<Rule> rules = tab == Category.BLOCKS ? BLOCK_RULES : ITEM_RULES;
        for (Rule rule : rules) {
            // The scan stops at the first rule that accepts, so later rules never see an object an
            // earlier rule has claimed.
            if (rule.test().test(name, block)) {
                // The rule's order becomes the group's sort key, and its id completes the lang key
                // for the title.
                return new PickerTab.Group(rule.order(), Component.translatable(
                        "texturemixer.group.mat." + rule.id()));
            }
        }
        // creative-tab fallback, shifted to 100+ so the material groups come first
        PickerTab.Group creative = ListIcons.creativeGroup(stack);
        // Example: a creative group with order 3 becomes 103, which places it behind every
        // material group, since their orders end at 19. A group with order 1000 or more is
        // returned unchanged, and so is a null group.
        return creative != null && creative.order() < 1000
                ? new PickerTab.Group(100 + creative.order(), creative.title()) : creative;
    }

    @Nullable
    private static Block blockOf(ConflictScanner.ConflictObject object, ItemStack stack) {
        // The registry lookup runs only for objects from the blocks category. Other objects go
        // straight to the stack's item.
        if (object.category() == Category.BLOCKS) {
            // When the namespace and name cannot form an id, the lookup is skipped and the block
            // stays null.
            ResourceLocation id = Ids.tryBuild(object.namespace(), object.name());
            Block block = id == null ? null : BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
            // A block id missing from the registry also falls through to the stack below.
            if (block != null) {
                return block;
            }
        }
        // Only a BlockItem yields a block here; any other item gives null. That null is what lets
        // isPlant fall back to name suffixes.
        return stack.getItem() instanceof BlockItem blockItem ? blockItem.getBlock() : null;
    }

    /** Plant block classes, or, without a block, the common plant-id suffixes. */
    private static boolean isPlant(String name, @Nullable Block block) {
        // && binds tighter than ||, so the name suffixes count only when there is no block. A
        // known block of an unlisted class is not a plant here, even if its name ends with
        // "_seeds". Without a block, "wheat_seeds" passes by its suffix.
        return block instanceof VegetationBlock || block instanceof CactusBlock
                || block instanceof SugarCaneBlock || block instanceof VineBlock
                || block instanceof GrowingPlantBlock || block instanceof BambooStalkBlock
                || block instanceof BambooSaplingBlock || block instanceof CocoaBlock
                || block instanceof BaseCoralPlantTypeBlock
                || block == null && (name.endsWith("_sapling") || name.endsWith("_flower")
                || name.endsWith("_seeds") || name.endsWith("_vines"));
    }

    /** Ground, snow and ice names; anything sandstone is excluded. */
    private static boolean isEarth(String name) {
        // Sandstone names are rejected before any earth test. The stone rule, tried later, then
        // claims them by their "stone" substring.
        if (name.contains("sandstone")) {
            return false;
        }
        // Examples: "blue_ice" and "packed_ice" match the "ice" suffix, "soul_sand" matches
        // "_sand", and "powder_snow" matches "snow". "moss_block" matches "moss_", while
        // "mossy_cobblestone" fails that prefix and is left for the stone rule through "cobble".
        return name.contains("dirt") || name.contains("nylium") || name.contains("podzol")
                || name.contains("mycelium") || name.contains("gravel")
                || name.equals("sand") || name.endsWith("_sand") || name.contains("soul_soil")
                || name.equals("clay") || name.equals("mud") || name.equals("packed_mud")
                || name.startsWith("muddy_") || name.equals("grass_block") || name.equals("farmland")
                || name.contains("snow") || name.endsWith("ice")
                || name.startsWith("moss_") || name.startsWith("pale_moss_");
    }
}
