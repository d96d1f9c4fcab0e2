/*
 * Declares the mod entry class, whose id namespaces the Rimuru race.
 */
package com.zenvodex.tensura.r2r;

import net.neoforged.fml.common.Mod;

@Mod(Tensurarule2race.MODID)
public class Tensurarule2race {
    // 定数を定義。MODIDはModsTomlファイル内のMODIDエントリーと合致している必要がある。
    public static final String MODID = "tensura_rule2race";
}
