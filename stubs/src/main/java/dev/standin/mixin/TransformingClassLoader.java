// Stand-in for the game's transforming class loader (stub-internal; plain stand-in for the game's mixin launch glue).
package dev.standin.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Defines the game's classes (host stand-in, mod, launcher) itself, each passed through the real
 * Mixin transformer with the configs named in neoforge.mods.toml; everything else (java.*, Mixin,
 * ASM, libraries, this glue) stays with the parent. The launcher re-enters its main through it; the
 * tests use it as the system class loader (-Djava.system.class.loader).
 */
public class TransformingClassLoader extends ClassLoader {
    private static final String[] GAME = {"net.minecraft.", "com.mojang.", "net.neoforged.", "software.bernie.", "com.sytevia.",
            "dev.standin."};
    private static volatile TransformingClassLoader current;
    private static IMixinTransformer transformer;
    private static boolean starting;

    public TransformingClassLoader(ClassLoader parent) {
        super(parent);
        current = this;
    }

    /** Runs the class's main inside a new transforming loader. */
    public static void enter(String mainClass, String[] args) throws Exception {
        ClassLoader loader = new TransformingClassLoader(TransformingClassLoader.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(loader);
        Class.forName(mainClass, true, loader).getMethod("main", String[].class).invoke(null, (Object) args);
    }

    static TransformingClassLoader current() {
        return current;
    }

    boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!game(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] b = bytes(getParent(), name);
                if (b == null) throw new ClassNotFoundException(name);
                IMixinTransformer t = transformer();
                if (t != null) b = t.transformClassBytes(name, name, b);
                c = defineClass(name, b, 0, b.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    private static boolean game(String name) {
        // The glue lies under dev.standin., a game prefix, but must stay with the parent so the
        // factory set by offer() is the one transformer() reads.
        if (name.startsWith("dev.standin.mixin.")) return false;
        for (String p : GAME) if (name.startsWith(p)) return true;
        return false;
    }

    static byte[] bytes(ClassLoader from, String name) {
        try (InputStream in = from.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts Mixin once per JVM: service, configs, the INIT and DEFAULT phases, then the transformer. */
    private static synchronized IMixinTransformer transformer() {
        // While Mixin itself is starting this returns null, so game classes loaded in that window
        // are defined without transformation.
        if (transformer != null || starting) return transformer;
        starting = true;
        try {
            System.setProperty("mixin.service", StandinMixinService.class.getName());
            System.setProperty("mixin.bootstrapService", StandinMixinBootstrap.class.getName());
            MixinBootstrap.init();
            for (String config : configs()) Mixins.addConfiguration(config);
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            // gotoPhase is not public in Mixin, hence the reflective call.
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            transformer = StandinMixinService.factory.createTransformer();
            return transformer;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mixin did not start", e);
        } finally {
            starting = false;
        }
    }

    /** The config="..." values under [[mixins]] in META-INF/neoforge.mods.toml. */
    private static List<String> configs() {
        List<String> out = new ArrayList<>();
        URL toml = TransformingClassLoader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) return out;
        String table = "";
        try (InputStream in = toml.openStream()) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n")) {
                line = line.strip();
                if (line.startsWith("[")) table = line;
                else if (table.equals("[[mixins]]") && line.matches("config\\s*=.*")) {
                    out.add(line.substring(line.indexOf('=') + 1).strip().replaceAll("^[\"']|[\"']$", ""));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }
}
