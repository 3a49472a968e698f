/*
 * Collects class names under each package in AppConfig.scanpackageNames by asking the class loader
 * for the package path and walking each directory or jar it returns, then also scanning the
 * location this class itself was loaded from. All names go into one sorted set, so a class found
 * by more than one route is kept once and the result comes out in name order. Each name is then
 * loaded without initialising it, and only classes carrying AnnoIocBean are kept. A failure on one
 * package or one class is logged and the scan carries on with the rest.
 */
package com.x.base.util;

import com.x.app.AppConfig;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.log.Log;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 扫描 {@link AppConfig#scanpackageNames} 下（含子包）的所有类，文件夹与jar包均可
 */
public class ScanUtils {

    /**
     * @return 扫描到的带有 {@link AnnoIocBean} 的类，按类名排序
     */
    public static List<Class<?>> getBeansClasses() {
        // The thread's context loader is preferred; when none is set, the loader of this class is
        // used for both resource lookup and class loading.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (null == loader) {
            loader = ScanUtils.class.getClassLoader();
        }
        // A TreeSet removes names found twice (for example through getResources and again through
        // the code source) and keeps them sorted.
        TreeSet<String> names = new TreeSet<String>();
        for (String pkg : AppConfig.scanpackageNames) {
            // For example "com.x.kvm" becomes "com/x/kvm", the form used both by getResources and
            // by jar entry names.
            String path = pkg.replace('.', '/');
            try {
                Enumeration<URL> urls = loader.getResources(path);
                while (urls.hasMoreElements()) {
                    scanUrl(urls.nextElement(), path, names);
                }
                // jar包中没有目录条目时getResources找不到，直接扫描本类所在的位置
                scanUrl(ScanUtils.class.getProtectionDomain().getCodeSource().getLocation(), path, names);
            } catch (IOException ex) {
                // An IOException abandons only the rest of this package; the loop still moves on
                // to the next package.
                Log.jcLog.error(ex);
            }
        }
        List<Class<?>> cls = new ArrayList<Class<?>>();
        for (String name : names) {
            try {
                // Passing false for initialize keeps static initialisers of non-bean classes from
                // running; catching Throwable also covers linkage errors such as a missing
                // dependency.
                Class<?> cl = Class.forName(name, false, loader);
                if (cl.isAnnotationPresent(AnnoIocBean.class)) {
                    cls.add(cl);
                }
            } catch (Throwable ex) {
                Log.jcLog.error(ex);
            }
        }
        return cls;
    }

    /**
     * A file URL may point at a jar file or at a directory; a jar URL is read through its
     * JarURLConnection. URLs with any other protocol are ignored.
     */
    private static void scanUrl(URL url, String path, TreeSet<String> names) throws IOException {
        if ("file".equals(url.getProtocol())) {
            File f;
            try {
                // toURI decodes escapes such as %20 in the path; the raw path is the fallback when
                // the URL is not a valid URI.
                f = new File(url.toURI());
            } catch (URISyntaxException ex) {
                f = new File(url.getPath());
            }
            if (f.isFile() && f.getName().endsWith(".jar")) {
                JarFile jar = new JarFile(f);
                try {
                    scanJar(jar, path, names);
                } finally {
                    jar.close();
                }
            } else if (f.isDirectory()) {
                // 代码源位置是类路径根目录，getResources得到的是包目录
                File dir = f.getPath().replace(File.separatorChar, '/').endsWith(path) ? f : new File(f, path);
                // The path argument is the package path of dir, so scanDir can build full names
                // from it, e.g. dir/A.class becomes com/x/kvm/A.class.
                scanDir(dir, path, names);
            }
        } else if ("jar".equals(url.getProtocol())) {
            URLConnection con = url.openConnection();
            // Turning caches off keeps the connection from handing back a shared cached JarFile.
            con.setUseCaches(false);
            scanJar(((JarURLConnection) con).getJarFile(), path, names);
        }
    }

    /**
     * Recurses into subfolders, extending path by each folder name so nested packages get full
     * names; listFiles returns null when dir is not a readable directory, and the scan then stops
     * quietly.
     */
    private static void scanDir(File dir, String path, TreeSet<String> names) {
        File[] files = dir.listFiles();
        if (null == files) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                scanDir(f, path + "/" + f.getName(), names);
            } else {
                addClassName(path + "/" + f.getName(), names);
            }
        }
    }

    /**
     * The trailing "/" in the prefix keeps "com/x" from matching entries under "com/xy", while
     * entries in subpackages still match.
     */
    private static void scanJar(JarFile jar, String path, TreeSet<String> names) {
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements()) {
            String name = entries.nextElement().getName();
            if (name.startsWith(path + "/")) {
                addClassName(name, names);
            }
        }
    }

    /**
     * Names with "$" (nested and anonymous classes) are dropped; the last 6 characters, ".class",
     * are cut off, so "com/x/a/B.class" becomes "com.x.a.B".
     */
    private static void addClassName(String file, TreeSet<String> names) {
        if (file.endsWith(".class") && !file.contains("$")) {
            names.add(file.substring(0, file.length() - 6).replace('/', '.'));
        }
    }

    /**
     * 打印所有bean的名字和类名
     */
    public static void printBeansClassNames() {
        // Runs the whole scan again on each call.
        for (Class<?> cl : getBeansClasses()) {
            System.out.println(cl.getAnnotation(AnnoIocBean.class).beanName() + " -> " + cl.getName());
        }
    }
}
