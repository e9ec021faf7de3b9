/* Stand-in for Sugar ORM's SugarDb (com.orm), from the fork of Sugar that the app is written against,
 * which no registry here serves: the SQLite file named by the manifest's meta-data DATABASE
 * (default Sugar.db) at meta-data VERSION (default 1). When the file is made, so are the tables of the
 * entity classes in the package that meta-data DOMAIN_PACKAGE_NAME names (default: the app's package);
 * other entity tables are made as they are used. */
package com.orm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.orm.dsl.Table;
import com.orm.util.Schema;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class SugarDb extends SQLiteOpenHelper {

    private final Context context;

    public SugarDb(Context context) {
        super(context, metaString(context, "DATABASE", "Sugar.db"), null, metaInt(context, "VERSION", 1));
        this.context = context;
    }

    private static Bundle meta(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    static String metaString(Context context, String name, String fallback) {
        Bundle meta = meta(context);
        String value = meta == null ? null : meta.getString(name);
        return value == null ? fallback : value;
    }

    static int metaInt(Context context, String name, int fallback) {
        Bundle meta = meta(context);
        return meta == null ? fallback : meta.getInt(name, fallback);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Schema.forget(db);
        for (Class<?> type : domainClasses()) {
            Schema.ensure(db, type);
        }
    }

    /** The entity classes (SugarRecord's subclasses and @Table classes) of the domain package. */
    private List<Class<?>> domainClasses() {
        String pkg = metaString(context, "DOMAIN_PACKAGE_NAME", context.getPackageName());
        String path = pkg.replace('.', '/');
        ClassLoader loader = context.getClassLoader();
        List<String> names = new ArrayList<>();
        try {
            Enumeration<URL> roots = loader.getResources(path);
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    collect(new File(root.toURI()), pkg, names);
                } else if ("jar".equals(root.getProtocol())) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String entry = e.nextElement().getName();
                        if (entry.startsWith(path + "/") && entry.endsWith(".class")) {
                            names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
        List<Class<?>> types = new ArrayList<>();
        for (String name : names) {
            try {
                Class<?> type = Class.forName(name, false, loader);
                if ((SugarRecord.class.isAssignableFrom(type) || type.isAnnotationPresent(Table.class))
                        && type != SugarRecord.class && !Modifier.isAbstract(type.getModifiers())) {
                    types.add(type);
                }
            } catch (Throwable notLoadable) {
                // a class that names what this build leaves out is no entity of this database
            }
        }
        return types;
    }

    private static void collect(File dir, String pkg, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, pkg + "." + f.getName(), names);
            } else if (f.getName().endsWith(".class")) {
                names.add(pkg + "." + f.getName().substring(0, f.getName().length() - 6));
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Schema.forget(db);
    }

    public synchronized SQLiteDatabase getDB() {
        return getWritableDatabase();
    }
}
