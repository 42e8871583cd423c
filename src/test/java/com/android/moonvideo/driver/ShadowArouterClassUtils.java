/*
 * Lets ARouter look up the classes in a package by scanning the host class path instead of the
 * app's files. classPathEntries gathers each file URL of every URLClassLoader up the loader chain,
 * then the entries of java.class.path, in order and without repeats. getFileNameByPackageName
 * lists the direct .class files of the package in each directory or jar and returns their names
 * sorted.
 */
package com.android.moonvideo.driver;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host side of ARouter: it finds its route tables by listing the APK's dex files, which this host
 * has not got. This lists the package from the class path instead.
 */
@Implements(ClassUtils.class)
public class ShadowArouterClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) {
        // For example, "com.a.routes" becomes "com/a/routes/", which matches both directory paths
        // and jar entry names.
        String prefix = packageName.replace('.', '/') + '/';
        Set<String> names = new TreeSet<>();
        for (File entry : classPathEntries()) {
            if (entry.isDirectory()) {
                File[] files = new File(entry, prefix).listFiles();
                if (files == null) continue;
                for (File f : files) {
                    if (f.getName().endsWith(".class")) {
                        // Dropping the 6 characters of ".class" turns "Foo$1.class" into
                        // "com.a.routes.Foo$1", so nested classes are listed too.
                        names.add(packageName + "." + f.getName().substring(0, f.getName().length() - 6));
                    }
                }
            } else if (entry.getName().endsWith(".jar")) {
                try (JarFile jar = new JarFile(entry)) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String name = e.nextElement().getName();
                        // A slash after the prefix means a subpackage, such as
                        // "com/a/routes/sub/X.class", so that entry is skipped.
                        if (name.startsWith(prefix) && name.endsWith(".class") && name.indexOf('/', prefix.length()) < 0) {
                            names.add(name.substring(0, name.length() - 6).replace('/', '.'));
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return names;
    }

    private static Set<File> classPathEntries() {
        Set<File> files = new LinkedHashSet<>();
        for (ClassLoader cl = ShadowArouterClassUtils.class.getClassLoader(); cl != null; cl = cl.getParent()) {
            if (cl instanceof URLClassLoader) {
                for (URL url : ((URLClassLoader) cl).getURLs()) {
                    if ("file".equals(url.getProtocol())) files.add(new File(url.getPath()));
                }
            }
        }
        // Since Java 9 the application class loader is not a URLClassLoader, so the loader chain
        // alone can miss the class path.
        for (String p : System.getProperty("java.class.path").split(File.pathSeparator)) {
            files.add(new File(p));
        }
        return files;
    }
}
