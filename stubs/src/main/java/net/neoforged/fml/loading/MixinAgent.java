// Stand-in for NeoForge's class loading: a Java agent that applies the mixin configs each mod's toml lists
// with the real Mixin, weaving them into the game's classes as those load.
package net.neoforged.fml.loading;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class MixinAgent {
    private static final ThreadLocal<Boolean> TRANSFORMING = ThreadLocal.withInitial(() -> false);

    private MixinAgent() {
    }

    public static void premain(String arguments, Instrumentation instrumentation) {
        MixinBootstrap.init();
        for (ModFile mod : ModFile.discover()) {
            mod.mixinConfigs().forEach(Mixins::addConfiguration);
        }
        // Always the client side, even for a dedicated server run, unlike NeoForge, which sets the
        // side it runs on.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        MixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Only classes in this package reach Mixin here.
                if (className == null || !className.startsWith("io/github/manasmods/") || TRANSFORMING.get()) {
                    return null;
                }
                TRANSFORMING.set(true);
                try {
                    String name = className.replace('/', '.');
                    return MixinService.transformer.transformClassBytes(name, name, bytes);
                } finally {
                    TRANSFORMING.set(false);
                }
            }
        });
    }
}
