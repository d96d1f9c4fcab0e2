// Stand-in for NeoForge (FML): a mod found on the class path by its META-INF/neoforge.mods.toml, with the
// classes that carry @Mod or @EventBusSubscriber (read with ASM, so no class is loaded while scanning).
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.neoforged.api.distmarker.Dist;

public record ModFile(String modId, List<String> loadAfter, List<String> mixinConfigs, List<AnnotatedClass> classes) {
    private static List<ModFile> discovered;

    /** Reads the class path once per JVM: the agent and the launcher share what it found. */
    public static synchronized List<ModFile> discover() {
        if (discovered != null) {
            return discovered;
        }
        List<ModFile> mods = new ArrayList<>();
        try {
            // Only tomls on the system class path are found, unlike NeoForge, which also loads
            // jars from the mods folder.
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                Config toml = new TomlParser().parse(url);
                // Only the first [[mods]] entry is read, though a NeoForge toml may declare
                // several mods.
                String modId = toml.<List<Config>>get("mods").get(0).get("modId");
                // A jar on the class path twice (as the agent, say) is one mod.
                if (mods.stream().anyMatch(mod -> mod.modId().equals(modId))) {
                    continue;
                }
                List<String> loadAfter = new ArrayList<>();
                // Dependencies only order loading here; unlike NeoForge, no required mod or
                // version range is checked.
                for (Config dependency : toml.<List<Config>>getOrElse(List.of("dependencies", modId), List.of())) {
                    // BEFORE ordering is ignored, though NeoForge honours it too.
                    if ("AFTER".equals(dependency.get("ordering"))) {
                        loadAfter.add(dependency.get("modId"));
                    }
                }
                List<String> mixinConfigs = toml.<List<Config>>getOrElse("mixins", List.of()).stream().map(mixin -> mixin.<String>get("config")).toList();
                mods.add(new ModFile(modId, loadAfter, mixinConfigs, scan(root(url))));
            }
        } catch (IOException | URISyntaxException exception) {
            throw new IllegalStateException("Cannot read the mods on the class path", exception);
        }
        discovered = List.copyOf(mods);
        return discovered;
    }

    private static Path root(URL toml) throws IOException, URISyntaxException {
        if (!"jar".equals(toml.getProtocol())) {
            return Path.of(toml.toURI()).getParent().getParent();
        }
        String file = toml.getPath();
        return FileSystems.newFileSystem(Path.of(URI.create(file.substring(0, file.indexOf("!/"))))).getPath("/");
    }

    private static List<AnnotatedClass> scan(Path root) throws IOException {
        List<AnnotatedClass> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            files.filter(file -> file.toString().endsWith(".class")).forEach(file -> {
                try {
                    new ClassReader(Files.readAllBytes(file)).accept(new AnnotationScanner(classes), ClassReader.SKIP_CODE);
                } catch (IOException exception) {
                    throw new UncheckedIOException(exception);
                }
            });
        }
        return classes;
    }

    /** A class annotated with @Mod (isMod) or @EventBusSubscriber, its mod id and the sides it is for. */
    public record AnnotatedClass(String className, boolean isMod, String modId, List<Dist> dists) {
    }

    private static final class AnnotationScanner extends ClassVisitor {
        private final List<AnnotatedClass> classes;
        private String className;

        AnnotationScanner(List<AnnotatedClass> classes) {
            super(Opcodes.ASM9);
            this.classes = classes;
        }

        @Override
        public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
            className = name.replace('/', '.');
        }

        @Override
        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
            boolean isMod = descriptor.equals("Lnet/neoforged/fml/common/Mod;");
            if (!isMod && !descriptor.equals("Lnet/neoforged/fml/common/EventBusSubscriber;")) {
                return null;
            }
            String[] modId = {""};
            List<Dist> dists = new ArrayList<>();
            return new AnnotationVisitor(Opcodes.ASM9) {
                @Override
                public void visit(String name, Object value) {
                    modId[0] = (String) value;
                }

                @Override
                public AnnotationVisitor visitArray(String name) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visitEnum(String elementName, String enumDescriptor, String value) {
                            dists.add(Dist.valueOf(value));
                        }
                    };
                }

                @Override
                public void visitEnd() {
                    classes.add(new AnnotatedClass(className, isMod, modId[0], dists.isEmpty() ? List.of(Dist.values()) : dists));
                }
            };
        }
    }
}
