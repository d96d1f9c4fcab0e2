/*
 * Declares every tunable value of the mod as a NeoForge ModConfigSpec entry, grouped into four
 * sections: geode rarity, entity magicule influence on chunks, mother rock conversion with crystal
 * growth costs, and magicule-driven mob spawn replacement. One static initializer walks a shared
 * builder through each section in turn. For each section it pushes the section, defines each value
 * with a default, an allowed range and a translation key, and pops back to the root. It then
 * builds SPEC. Other code reads current values through the public handles.
 */
package com.zenvodex.tensura.magic_growth;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds only static config handles; the private constructor keeps it from being instantiated.
 */
public final class Config
{
    /**
     * Must stay above the static block, because static initializers run in text order and the
     * block would otherwise call push and define on a null builder.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Each handle is final and assigned exactly once in the static block, so adding an entry means
     * declaring it here and defining it below, or the class will not compile.
     */
    public static final ModConfigSpec.IntValue MAGIC_ORE_GEODE_GENERATION_CHANCE;
    public static final ModConfigSpec.IntValue ENTITY_MAGICULE_INFLUENCE_INTERVAL;
    public static final ModConfigSpec.IntValue ENTITY_MAGICULE_INFLUENCE_MIN_MAGICULE;
    public static final ModConfigSpec.DoubleValue ENTITY_MAGICULE_INFLUENCE_FACTOR;
    public static final ModConfigSpec.IntValue ENTITY_MAGICULE_INFLUENCE_ENTITY_CAP;
    public static final ModConfigSpec.IntValue ENTITY_MAGICULE_INFLUENCE_CHUNK_CAP;
    public static final ModConfigSpec.DoubleValue ENTITY_MAGICULE_INFLUENCE_APPROACH_RATE;
    public static final ModConfigSpec.DoubleValue ENTITY_MAGICULE_INFLUENCE_REGEN_RATIO;
    public static final ModConfigSpec.DoubleValue ENTITY_MAGICULE_INFLUENCE_DIFFUSION_RATE;
    public static final ModConfigSpec.IntValue MAGIC_ORE_MOTHER_ROCK_MIN_MAGICULE;
    public static final ModConfigSpec.IntValue MAGIC_ORE_MOTHER_ROCK_FULL_CHANCE_MAGICULE;
    public static final ModConfigSpec.DoubleValue MAGIC_ORE_MOTHER_ROCK_MIN_TRANSFORM_CHANCE;
    public static final ModConfigSpec.DoubleValue MAGIC_ORE_MOTHER_ROCK_TRANSFORM_CHANCE;
    public static final ModConfigSpec.IntValue MAGIC_ORE_MOTHER_ROCK_TRANSFORM_COST;
    public static final ModConfigSpec.IntValue MAGIC_ORE_MOTHER_ROCK_TRANSFORM_SCAN_INTERVAL;
    public static final ModConfigSpec.DoubleValue MAGIC_ORE_MOTHER_ROCK_GROWTH_CHANCE;
    public static final ModConfigSpec.IntValue SMALL_MAGIC_ORE_BUD_GROWTH_COST;
    public static final ModConfigSpec.IntValue MEDIUM_MAGIC_ORE_BUD_GROWTH_COST;
    public static final ModConfigSpec.IntValue LARGE_MAGIC_ORE_BUD_GROWTH_COST;
    public static final ModConfigSpec.IntValue MAGIC_ORE_CLUSTER_GROWTH_COST;
    public static final ModConfigSpec.BooleanValue MAGICULE_MOB_REPLACEMENT_ENABLED;
    public static final ModConfigSpec.IntValue MAGICULE_MOB_REPLACEMENT_MIN_MAGICULE;
    public static final ModConfigSpec.DoubleValue MAGICULE_MOB_REPLACEMENT_CHANCE;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> MAGICULE_MOB_REPLACEMENT_WHITELIST;

    /**
     * Built after every define call, so it covers the full tree of sections; being
     * package-private, it can only be registered from code in this package.
     */
    static final ModConfigSpec SPEC;

    static
    {
        // A translation key set before push labels the section itself; push then nests every
        // following key under magic_geode until the matching pop.
        BUILDER.translation("configSectionMagicGeode");
        BUILDER.push("magic_geode");

        // The lower bound of 1 keeps this a positive count; by its description, the default 24
        // means about one placement per 24 attempts, so 48 would halve that rate.
        MAGIC_ORE_GEODE_GENERATION_CHANCE = BUILDER
                .comment("Controls magic geode rarity. Higher values make geodes rarer. "
                        + "A value of 24 means roughly one successful placement attempt out of every 24 tries.")
                .translation("magicOreGeodeGenerationChance")
                .defineInRange("magicOreGeodeGenerationChance", 24, 1, Integer.MAX_VALUE);

        // Each pop must pair with the push before it, or the next section's keys would nest inside
        // this one.
        BUILDER.pop();

        BUILDER.translation("configSectionEntityMagicule");
        BUILDER.push("entity_magicule");

        ENTITY_MAGICULE_INFLUENCE_INTERVAL = BUILDER
                .comment("Tick interval used to aggregate living entity magicule into the current chunk.")
                .translation("entityMagiculeInfluenceInterval")
                .defineInRange("entityMagiculeInfluenceInterval", 20, 1, Integer.MAX_VALUE);

        ENTITY_MAGICULE_INFLUENCE_MIN_MAGICULE = BUILDER
                .comment("Minimum entity magicule required before a living entity starts contributing to chunk magicule.")
                .translation("entityMagiculeInfluenceMinMagicule")
                .defineInRange("entityMagiculeInfluenceMinMagicule", 100, 0, Integer.MAX_VALUE);

        // As the description defines it, contribution is this factor times the square root of
        // entity magicule: at 2.0, an entity with 10000 gives sqrt(10000) * 2.0 = 200, while one
        // with 1,000,000 gives 2000, which the default entity cap of 1200 would limit.
        ENTITY_MAGICULE_INFLUENCE_FACTOR = BUILDER
                .comment("Scaling factor applied to the square root of entity magicule when converting it into chunk magicule contribution.")
                .translation("entityMagiculeInfluenceFactor")
                .defineInRange("entityMagiculeInfluenceFactor", 2.0, 0.0, 100.0);

        ENTITY_MAGICULE_INFLUENCE_ENTITY_CAP = BUILDER
                .comment("Maximum chunk magicule contribution that a single living entity can add during one aggregation step.")
                .translation("entityMagiculeInfluenceEntityCap")
                .defineInRange("entityMagiculeInfluenceEntityCap", 1200, 0, Integer.MAX_VALUE);

        // This cap bounds the sum over all entities for one step; with the defaults, nine entities
        // each at the 1200 entity cap would total 10800 and be held to 10000.
        ENTITY_MAGICULE_INFLUENCE_CHUNK_CAP = BUILDER
                .comment("Maximum total chunk magicule contribution that all living entities in one chunk can add during one aggregation step.")
                .translation("entityMagiculeInfluenceChunkCap")
                .defineInRange("entityMagiculeInfluenceChunkCap", 10000, 0, Integer.MAX_VALUE);

        ENTITY_MAGICULE_INFLUENCE_APPROACH_RATE = BUILDER
                .comment("How quickly a chunk's current environmental magicule influence approaches its target value. "
                        + "Higher values make the environment react faster.")
                .translation("entityMagiculeInfluenceApproachRate")
                .defineInRange("entityMagiculeInfluenceApproachRate", 0.2, 0.0, 1.0);

        // Per the description, this ratio turns maximum influence into regeneration influence, so
        // at 0.02 a maximum influence of 1000 maps to 20.
        ENTITY_MAGICULE_INFLUENCE_REGEN_RATIO = BUILDER
                .comment("Ratio used to convert maximum magicule influence into regeneration influence. "
                        + "Lower values make chunk recovery rise more slowly than chunk capacity.")
                .translation("entityMagiculeInfluenceRegenRatio")
                .defineInRange("entityMagiculeInfluenceRegenRatio", 0.02, 0.0, 1.0);

        ENTITY_MAGICULE_INFLUENCE_DIFFUSION_RATE = BUILDER
                .comment("Ratio of current environmental bonus that diffuses outward to adjacent loaded chunks during each diffusion step.")
                .translation("entityMagiculeInfluenceDiffusionRate")
                .defineInRange("entityMagiculeInfluenceDiffusionRate", 0.04, 0.0, 1.0);

        BUILDER.pop();

        BUILDER.translation("configSectionMotherRock");
        BUILDER.push("mother_rock");

        // The minimum and full-chance thresholds are each range-checked on their own, and the spec
        // does not require the minimum to stay below the full-chance value. By the descriptions of
        // the chance entries below, the defaults put the chance at 0.001 at 500 chunk magicule and
        // at 0.03 at 20000.
        MAGIC_ORE_MOTHER_ROCK_MIN_MAGICULE = BUILDER
                .comment("Minimum chunk magicule required before magic ore can start converting into mother rock.")
                .translation("magicOreMotherRockMinMagicule")
                .defineInRange("magicOreMotherRockMinMagicule", 500, 0, Integer.MAX_VALUE);

        MAGIC_ORE_MOTHER_ROCK_FULL_CHANCE_MAGICULE = BUILDER
                .comment("Chunk magicule value at which mother rock conversion reaches its maximum configured chance.")
                .translation("magicOreMotherRockFullChanceMagicule")
                .defineInRange("magicOreMotherRockFullChanceMagicule", 20000, 0, Integer.MAX_VALUE);

        MAGIC_ORE_MOTHER_ROCK_MIN_TRANSFORM_CHANCE = BUILDER
                .comment("Lowest conversion chance used when chunk magicule has just reached the minimum threshold.")
                .translation("magicOreMotherRockMinTransformChance")
                .defineInRange("magicOreMotherRockMinTransformChance", 0.001, 0.0, 1.0);

        MAGIC_ORE_MOTHER_ROCK_TRANSFORM_CHANCE = BUILDER
                .comment("Maximum conversion chance used once chunk magicule reaches the full-chance threshold.")
                .translation("magicOreMotherRockTransformChance")
                .defineInRange("magicOreMotherRockTransformChance", 0.03, 0.0, 1.0);

        MAGIC_ORE_MOTHER_ROCK_TRANSFORM_COST = BUILDER
                .comment("Chunk magicule consumed when a magic ore block successfully converts into mother rock.")
                .translation("magicOreMotherRockTransformCost")
                .defineInRange("magicOreMotherRockTransformCost", 2000, 0, Integer.MAX_VALUE);

        // The lower bound of 1 rules out a zero-tick period; the default of 200 is ten times the
        // default entity influence interval.
        MAGIC_ORE_MOTHER_ROCK_TRANSFORM_SCAN_INTERVAL = BUILDER
                .comment("Tick interval between chunk scans for mother rock conversion attempts.")
                .translation("magicOreMotherRockTransformScanInterval")
                .defineInRange("magicOreMotherRockTransformScanInterval", 200, 1, Integer.MAX_VALUE);

        MAGIC_ORE_MOTHER_ROCK_GROWTH_CHANCE = BUILDER
                .comment("Chance for mother rock to attempt crystal growth during a random tick.")
                .translation("magicOreMotherRockGrowthChance")
                .defineInRange("magicOreMotherRockGrowthChance", 1.0, 0.0, 1.0);

        // The four growth costs double at each stage (25, 50, 100, 200), so taking one bud from
        // nothing to a full cluster would consume 375 chunk magicule by their descriptions.
        SMALL_MAGIC_ORE_BUD_GROWTH_COST = BUILDER
                .comment("Chunk magicule consumed when mother rock grows a small magic ore bud.")
                .translation("smallMagicOreBudGrowthCost")
                .defineInRange("smallMagicOreBudGrowthCost", 25, 0, Integer.MAX_VALUE);

        MEDIUM_MAGIC_ORE_BUD_GROWTH_COST = BUILDER
                .comment("Chunk magicule consumed when a small bud upgrades into a medium bud.")
                .translation("mediumMagicOreBudGrowthCost")
                .defineInRange("mediumMagicOreBudGrowthCost", 50, 0, Integer.MAX_VALUE);

        LARGE_MAGIC_ORE_BUD_GROWTH_COST = BUILDER
                .comment("Chunk magicule consumed when a medium bud upgrades into a large bud.")
                .translation("largeMagicOreBudGrowthCost")
                .defineInRange("largeMagicOreBudGrowthCost", 100, 0, Integer.MAX_VALUE);

        MAGIC_ORE_CLUSTER_GROWTH_COST = BUILDER
                .comment("Chunk magicule consumed when a large bud upgrades into a full magic ore cluster.")
                .translation("magicOreClusterGrowthCost")
                .defineInRange("magicOreClusterGrowthCost", 200, 0, Integer.MAX_VALUE);

        BUILDER.pop();

        BUILDER.translation("configSectionMobSpawn");
        BUILDER.push("mob_spawn");

        MAGICULE_MOB_REPLACEMENT_ENABLED = BUILDER
                .comment("Whether high magicule chunks can replace specific natural spawns with whitelist rare mobs.")
                .translation("magiculeMobReplacementEnabled")
                .define("magiculeMobReplacementEnabled", true);

        MAGICULE_MOB_REPLACEMENT_MIN_MAGICULE = BUILDER
                .comment("Minimum chunk magicule required before whitelist mob replacement can happen.")
                .translation("magiculeMobReplacementMinMagicule")
                .defineInRange("magiculeMobReplacementMinMagicule", 20000, 0, Integer.MAX_VALUE);

        MAGICULE_MOB_REPLACEMENT_CHANCE = BUILDER
                .comment("Chance for a whitelisted natural spawn to be replaced once the chunk magicule threshold is met.")
                .translation("magiculeMobReplacementChance")
                .defineInRange("magiculeMobReplacementChance", 0.10, 0.0, 1.0);

        // The empty list is accepted, and each element is checked with isValidMobReplacementEntry;
        // the key is given as a one-element path relative to the open mob_spawn section.
        MAGICULE_MOB_REPLACEMENT_WHITELIST = BUILDER
                .comment("Whitelist replacement pairs in the format source_entity>target_entity.")
                .translation("magiculeMobReplacementWhitelist")
                .defineListAllowEmpty(
                        List.of("magiculeMobReplacementWhitelist"),
                        List.of(
                                "tensura:orc>tensura:orc_lord",
                                "tensura:black_spider>tensura:knight_spider",
                                "tensura:slime>tensura:metal_slime",
                                "tensura:metal_slime>tensura:supermassive_slime",
                                "tensura:lesser_daemon>tensura:greater_daemon",
                                "tensura:greater_daemon>tensura:arch_daemon"),
                        Config::isValidMobReplacementEntry);

        BUILDER.pop();

        // This must come after the final pop, so that the builder is back at the root when the
        // spec is built.
        SPEC = BUILDER.build();
    }

    private Config()
    {
    }

    /**
     * Validates each whitelist element, and any non-String fails. split with limit 2 cuts only at
     * the first ">" and keeps a trailing empty part. So "a>b" passes, "a>" gives ["a", ""] and
     * fails, ">b" fails on a blank source, "a" yields one part and fails, and "a>b>c" passes with
     * target "b>c". Entity ids themselves are not checked.
     */
    private static boolean isValidMobReplacementEntry(Object value)
    {
        if (!(value instanceof String entry))
        {
            return false;
        }

        String[] parts = entry.split(">", 2);
        return parts.length == 2 && !parts[0].isBlank() && !parts[1].isBlank();
    }
}
