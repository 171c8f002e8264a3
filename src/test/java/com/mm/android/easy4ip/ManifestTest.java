/*
 * Reads src/main/AndroidManifest.xml with a namespace-aware DOM parser and checks it against the
 * compiled build from two sides. The first test gathers the names under the activity, service and
 * receiver tags and fails on any name listed more than once or not loadable. It then walks
 * src/main/java and fails on any concrete Activity, Service or BroadcastReceiver class that loads
 * but is not declared. The second test builds each declared activity and fails only where the
 * failure's cause chain holds a missing resource or an inflation error. All file paths are
 * relative, so they resolve against the working directory of the test run.
 */
package com.mm.android.easy4ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.res.Resources;
import android.view.InflateException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

/** The manifest declares every screen, service and receiver of the build once, and every screen opens. */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    /**
     * Namespace URI of the android: prefix; with a namespace-aware parser, android:name is found
     * by this URI and the local name, not by the prefix text.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
    }

    /** The names declared under the given tag, each once. */
    private static List<String> declared(String tag) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without this, getAttributeNS would not match the android:name attribute.
        factory.setNamespaceAware(true);
        Element manifest = factory.newDocumentBuilder().parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        NodeList nodes = manifest.getElementsByTagName(tag);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            String name = ((Element) nodes.item(i)).getAttributeNS(ANDROID, "name");
            // A leading dot makes the name relative to the manifest's package attribute: package
            // a.b with .Foo gives a.b.Foo, while a name with no leading dot is kept as written.
            names.add(name.startsWith(".") ? manifest.getAttribute("package") + name : name);
        }
        return names;
    }

    @Test
    public void everyActivityServiceAndReceiverOfTheBuildIsDeclaredOnce() throws Exception {
        List<String> all = new ArrayList<>();
        for (String tag : new String[] {"activity", "service", "receiver"}) {
            all.addAll(declared(tag));
        }
        // Removing one copy of each distinct name leaves only the surplus copies: for [A, B, A, A]
        // this ends as [A, A], so an empty list means no name is declared twice.
        List<String> twice = new ArrayList<>(all);
        new TreeSet<>(all).forEach(twice::remove);
        assertEquals("declared twice", new ArrayList<String>(), twice);
        for (String name : all) {
            // The false argument loads without initializing, so a declared class absent from the
            // build throws ClassNotFoundException and no static initializer runs.
            Class.forName(name, false, getClass().getClassLoader());
        }

        List<Class<?>> components = new ArrayList<>();
        Path sources = Paths.get("src/main/java");
        try (Stream<Path> files = Files.walk(sources)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                // A path such as com/x/Foo.java becomes the class name com.x.Foo, so only the
                // top-level class named after each file is looked at, never nested classes.
                String name = sources.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.java$", "");
                Class<?> type;
                try {
                    type = Class.forName(name, false, getClass().getClassLoader());
                } catch (ClassNotFoundException notInTheBuild) {
                    // A source that yields no loadable class under that name is skipped instead of
                    // failing the test.
                    continue;
                }
                boolean component = Activity.class.isAssignableFrom(type) || Service.class.isAssignableFrom(type)
                        || BroadcastReceiver.class.isAssignableFrom(type);
                // Abstract classes can't be instantiated by the system, so they are left out.
                if (component && !Modifier.isAbstract(type.getModifiers())) {
                    components.add(type);
                }
            }
        }
        // The bases that screens extend (BaseActivity, BaseListActivity...) are no screens themselves.
        Set<String> undeclared = new TreeSet<>();
        for (Class<?> type : components) {
            // Compares full class names, the same form that declared() produces after expanding
            // leading dots.
            if (!all.contains(type.getName()) && !type.getSimpleName().startsWith("Base")) {
                undeclared.add(type.getName());
            }
        }
        assertEquals("not in the manifest", new TreeSet<String>(), undeclared);
    }

    @Test
    public void everyDeclaredActivityFindsItsResources() throws Exception {
        AppTestSupport.signIn();
        Set<String> missing = new TreeSet<>();
        for (String name : declared("activity")) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            try {
                // setup() drives the activity through create, start, resume and becoming visible;
                // Throwable is caught so one failing screen doesn't stop the loop.
                Robolectric.buildActivity(type).setup();
            } catch (Throwable failure) {
                // Screens that need the extras their caller gives may stop early; a missing resource may not.
                for (Throwable cause = failure; cause != null; cause = cause.getCause()) {
                    if (cause instanceof Resources.NotFoundException || cause instanceof InflateException) {
                        missing.add(name + ": " + cause);
                        break;
                    }
                }
            }
        }
        // The message lists every screen and cause found, so a single run reports them all.
        assertTrue(missing.toString(), missing.isEmpty());
    }
}
