package stubhost;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Reads the mod's class files (the class-path directory or jar holding a package) with ASM, without loading
 * them, the way FML's scan data does: every class with its visible annotations.
 */
public final class ModScanner {
    /** One scanned class: binary name and its visible class annotations. */
    public record Scanned(String className, List<AnnotationNode> annotations) {
        public AnnotationNode annotation(Class<?> type) {
            String desc = Type.getDescriptor(type);
            for (AnnotationNode a : annotations) if (a.desc.equals(desc)) return a;
            return null;
        }
    }

    private ModScanner() {}

    /** Every class under the given package path (e.g. "com/dradezo/"), skipping those under any excluded prefix. */
    public static List<Scanned> scan(String packagePath, String anchorClass, List<String> excluded) {
        List<Scanned> out = new ArrayList<>();
        for (byte[] bytes : classFiles(packagePath, anchorClass)) {
            ClassNode node = new ClassNode();
            new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            if (excluded.stream().anyMatch(node.name::startsWith)) continue;
            out.add(new Scanned(node.name.replace('/', '.'),
                    node.visibleAnnotations != null ? List.copyOf(node.visibleAnnotations) : List.of()));
        }
        out.sort((a, b) -> a.className().compareTo(b.className()));
        return out;
    }

    /** The bytes of every .class file under packagePath in the class-path entry that holds anchorClass. */
    public static List<byte[]> classFiles(String packagePath, String anchorClass) {
        String anchor = anchorClass.replace('.', '/') + ".class";
        URL url = ModScanner.class.getClassLoader().getResource(anchor);
        if (url == null) throw new IllegalStateException("Not on the class path: " + anchor);
        List<byte[]> out = new ArrayList<>();
        try {
            if (url.getProtocol().equals("jar")) {
                JarURLConnection connection = (JarURLConnection) url.openConnection();
                connection.setUseCaches(false);
                try (JarFile jar = connection.getJarFile()) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        JarEntry e = entries.nextElement();
                        if (e.getName().startsWith(packagePath) && e.getName().endsWith(".class")) {
                            try (InputStream in = jar.getInputStream(e)) {
                                out.add(in.readAllBytes());
                            }
                        }
                    }
                }
            } else {
                Path file = Path.of(url.toURI());
                Path root = file;
                for (int i = 0; i < anchor.split("/").length; i++) root = root.getParent();
                Path dir = root.resolve(packagePath);
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path p : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                        out.add(Files.readAllBytes(p));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read the classes of " + packagePath, e);
        }
        return out;
    }

    /** The value of an annotation member, or null: enums come as String[]{desc, name}, arrays as List. */
    public static Object value(AnnotationNode a, String name) {
        if (a == null || a.values == null) return null;
        for (int i = 0; i + 1 < a.values.size(); i += 2) {
            if (name.equals(a.values.get(i))) return a.values.get(i + 1);
        }
        return null;
    }
}
