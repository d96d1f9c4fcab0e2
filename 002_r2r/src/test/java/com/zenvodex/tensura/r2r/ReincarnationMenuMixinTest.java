/*
 * Drives Tensura's reincarnation menu on freshly built server players, with the three game rules
 * set per case, and checks what the mod's changes to that menu must give. First login in Rimuru
 * mode opens the menu, marks learning resistance and makes the player invulnerable. Spectators,
 * players who already hold a race and players with the rule off keep Tensura's own outcome. The
 * race pool gains Rimuru as its fourth entry on the server, and the client rebuilds the same list
 * from the opening data that MenuRegistry kept. Button clicks are checked for which picks
 * reincarnate as Rimuru, which grant a unique skill and which fall through to Tensura's own
 * confirm.
 */
package com.zenvodex.tensura.r2r;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.architectury.registry.menu.MenuRegistry;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.menu.ReincarnationMenu;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import io.github.manasmods.tensura.world.TensuraGameRules;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.Test;

// Jobs 11 to 15, through the menu as the real Mixin wove it.
class ReincarnationMenuMixinTest {
    static {
        // Runs once when the class loads, so every test sees the mods' registrations and handlers
        // before it builds players.
        ModLoader.load(Dist.CLIENT);
    }

    /**
     * Each call builds a new overworld level with its own data storage, so rules set here never
     * carry over between players; the flags map in order to RIMURU_MODE, SKILL_BEFORE_RACE and
     * NO_UNIQUE_START.
     */
    private static ServerPlayer player(boolean rimuruMode, boolean skillBeforeRace, boolean noUniqueStart) {
        ServerLevel level = new ServerLevel(Level.OVERWORLD, new DimensionDataStorage());
        level.getGameRules().set(TensuraGameRules.RIMURU_MODE, rimuruMode);
        level.getGameRules().set(TensuraGameRules.SKILL_BEFORE_RACE, skillBeforeRace);
        level.getGameRules().set(TensuraGameRules.NO_UNIQUE_START, noUniqueStart);
        return new ServerPlayer(level);
    }

    /**
     * An absent key reads as false, so a player never touched by a mark counts as unmarked.
     */
    private static boolean marked(ServerPlayer player, String mark) {
        return player.getPersistentData().getBoolean(mark);
    }

    @Test
    void firstLoginInRimuruModeOpensTheMenuInsteadOfForcingRimuru() {
        // Rimuru mode with SKILL_BEFORE_RACE on must give the human race and the menu, not the
        // slime race and the Rimuru mark.
        ServerPlayer player = player(true, true, false);
        assertTrue(ReincarnationMenu.checkForFirstLogin(player));
        assertTrue(player.isInvulnerable());
        assertTrue(marked(player, ReincarnationMenu.LEARNING_RESISTANCE_MARK));
        assertSame(TensuraRaces.HUMAN.get(), RaceAPI.getRaceFrom(player).getRace().orElseThrow());
        assertFalse(marked(player, ReincarnationMenu.RIMURU_MARK));
        assertInstanceOf(ReincarnationMenu.class, player.containerMenu);

        // Without SKILL_BEFORE_RACE no race is given first.
        ServerPlayer noSkillFirst = player(true, false, false);
        // The call still returns true, so true here means the menu path ran, not that a race was
        // set.
        assertTrue(ReincarnationMenu.checkForFirstLogin(noSkillFirst));
        assertTrue(RaceAPI.getRaceFrom(noSkillFirst).getRace().isEmpty());
    }

    @Test
    void tensurasOwnFirstLoginRunsWithTheRuleOffForSpectatorsAndForPlayersWithARace() {
        // With the rule off, nothing of the menu path runs: false, no menu and no invulnerability.
        ServerPlayer ruleOff = player(false, true, false);
        assertFalse(ReincarnationMenu.checkForFirstLogin(ruleOff));
        assertNull(ruleOff.containerMenu);
        assertFalse(ruleOff.isInvulnerable());

        // A spectator in Rimuru mode is reincarnated directly: the call returns true and sets the
        // Rimuru mark, and no menu opens.
        ServerPlayer spectator = player(true, true, false);
        spectator.setSpectator(true);
        assertTrue(ReincarnationMenu.checkForFirstLogin(spectator));
        assertTrue(marked(spectator, ReincarnationMenu.RIMURU_MARK));
        assertNull(spectator.containerMenu);

        // Holding the goblin race beforehand makes the call return false and open nothing.
        ServerPlayer withRace = player(true, true, false);
        RaceAPI.getRaceFrom(withRace).setRace(TensuraRaces.GOBLIN.get(), false, null);
        assertFalse(ReincarnationMenu.checkForFirstLogin(withRace));
        assertNull(withRace.containerMenu);
    }

    @Test
    void raceListEndsWithRimuruOnTheServerAndOnTheClientOpenedWithTheModsData() {
        // With SKILL_BEFORE_RACE off the first login opens the menu with no race, and its pool is
        // the three entries the rule-off case keeps plus Rimuru at index 3.
        ServerPlayer player = player(true, false, false);
        ReincarnationMenu.checkForFirstLogin(player);
        List<ManasRace> serverPool = ((ReincarnationMenu) player.containerMenu).getRacePool();
        assertEquals(4, serverPool.size());
        assertSame(RimuruSelectableRace.INSTANCE, serverPool.get(3));

        // The client menu reads MenuRegistry.lastOpenData, the bytes written when the server menu
        // opened just above, so this step needs the first-login call earlier in this test; it must
        // rebuild the same four-entry list.
        LocalPlayer localPlayer = new LocalPlayer(new ClientLevel(Level.OVERWORLD));
        List<ManasRace> clientPool = new ReincarnationMenu(1, localPlayer.getInventory(), MenuRegistry.lastOpenData).getRacePool();
        assertEquals(serverPool, clientPool);

        // The rule off, a client opened without the mod's data, and other pools keep the list.
        assertEquals(3, new ReincarnationMenu(2, null, player(false, false, false)).getRacePool().size());
        // openData ends after the four fields the client constructor reads, so race pool 0 must
        // keep its three entries without Rimuru.
        assertEquals(3, new ReincarnationMenu(3, localPlayer.getInventory(), openData(0, 0F)).getRacePool().size());
        // With race pool 1 the list must stay empty, so Rimuru is not appended to every pool.
        assertEquals(List.of(), new ReincarnationMenu(4, localPlayer.getInventory(), openData(1, -1F)).getRacePool());
    }

    /**
     * Writes the fields in the order the client constructor of ReincarnationMenu reads them: a
     * leading boolean, the race pool, the custom max AP and a trailing float of 0.
     */
    private static FriendlyByteBuf openData(int racePool, float customMaxAP) {
        return new FriendlyByteBuf().writeBoolean(false).writeInt(racePool).writeFloat(customMaxAP).writeFloat(0F);
    }

    @Test
    void confirmingRimuruReincarnatesAsRimuru() {
        // Both -1 and -2 must confirm Rimuru at index 3: each returns true, sets the Rimuru mark
        // and grants no unique skill, even with SKILL_BEFORE_RACE on.
        for (int button : new int[] {-1, -2}) {
            ServerPlayer player = player(true, true, false);
            // Built directly on the server player, skipping first login, so no race or mark is set
            // beforehand.
            ReincarnationMenu menu = new ReincarnationMenu(1, player.getInventory(), player);
            menu.selectedManasRaceIndex.set(3);
            assertTrue(menu.clickMenuButton(player, button));
            assertTrue(marked(player, ReincarnationMenu.RIMURU_MARK));
            assertFalse(marked(player, ReincarnationMenu.UNIQUE_SKILL_MARK));
        }
    }

    @Test
    void aNormalPickGrantsAUniqueSkillOnlyWithSkillBeforeRaceAndUniqueStart() {
        // Arguments are skillBeforeRace, noUniqueStart, button, selected index and the expected
        // grant; only this row, with the rule on, unique start allowed, button -1 and the valid
        // index 0, grants a unique skill.
        assertUniqueSkill(true, false, -1, 0, true);
        // SKILL_BEFORE_RACE off: no skill.
        assertUniqueSkill(false, false, -1, 0, false);
        // NO_UNIQUE_START on blocks the skill.
        assertUniqueSkill(true, true, -1, 0, false);
        // Button -2 grants nothing for a normal pick.
        assertUniqueSkill(true, false, -2, 0, false);
        // Index -1 and, next, index 4 fall outside the four-entry pool of indices 0 to 3, so
        // neither grants a skill.
        assertUniqueSkill(true, false, -1, -1, false);
        assertUniqueSkill(true, false, -1, 4, false);
    }

    /**
     * Each row builds a fresh player in Rimuru mode and a direct menu, clicks once, then checks
     * the unique-skill mark against the expectation and that no Rimuru mark appears.
     */
    private static void assertUniqueSkill(boolean skillBeforeRace, boolean noUniqueStart, int button, int index, boolean granted) {
        ServerPlayer player = player(true, skillBeforeRace, noUniqueStart);
        ReincarnationMenu menu = new ReincarnationMenu(1, player.getInventory(), player);
        menu.selectedManasRaceIndex.set(index);
        // Kept so that only button -1 with index 0 is answered true; for example -2 at index 0
        // must give false.
        boolean confirmed = menu.clickMenuButton(player, button);
        assertEquals(granted, marked(player, ReincarnationMenu.UNIQUE_SKILL_MARK));
        assertFalse(marked(player, ReincarnationMenu.RIMURU_MARK));
        // Tensura's own confirm then runs for a valid -1 pick.
        assertEquals(button == -1 && index == 0, confirmed);
    }

    @Test
    void rimuruEntryHasTheModsIdAndTranslatedNameAndDescription() throws IOException {
        // The registry name must use the mod's namespace, tensura_rule2race, not tensura.
        assertEquals("tensura_rule2race:rimuru", RimuruSelectableRace.INSTANCE.getRegistryName().toString());
        // Reads the bundled English lang file from the test classpath as UTF-8 text; a missing
        // file gives a null stream and fails this line with an exception.
        String lang = new String(getClass().getResourceAsStream("/assets/tensura_rule2race/lang/en_us.json").readAllBytes(), StandardCharsets.UTF_8);
        // The name's string must appear as a key mapped to exactly "Rimuru", while the description
        // key only needs to be present with any value.
        assertTrue(lang.contains("\"" + RimuruSelectableRace.INSTANCE.getName().getString() + "\": \"Rimuru\""));
        assertTrue(lang.contains("\"" + RimuruSelectableRace.INSTANCE.getRaceDescription().getString() + "\":"));
    }
}
