/*
 * A JUnit rule that, once start() is called, launches the Python stub server, collects its output
 * in log, and stops it after the test. Tests reach the server through get, change its data with
 * editData, and use await and awaitStarted to run Robolectric's main looper while they wait for
 * results.
 */
package com.lorsaria.batteryoptimiser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import android.app.Activity;
import android.content.Intent;

import org.junit.rules.ExternalResource;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Runs stubs/server/stub_server.py, once a test calls start(), on a temp copy of data.json at the tests' port. */
public class StubServerRule extends ExternalResource {
    /**
     * The system property must be set, or loading this class fails; one trailing slash is removed
     * so that paths starting with a slash join cleanly.
     */
    public static final String BASE = System.getProperty("batteryoptimiser.api.url").replaceAll("/$", "");
    /**
     * A background reader thread fills this while the test reads it, which is why it is a
     * concurrent list.
     */
    public final List<String> log = new CopyOnWriteArrayList<>();
    private File data;
    private Process process;

    public void start() throws Exception {
        data = File.createTempFile("stub-data", ".json");
        // The identity edit writes an unchanged copy, so the server starts on the default data.
        editData(s -> s);
        process = new ProcessBuilder("python3", "stubs/server/stub_server.py", "--port",
                String.valueOf(new URL(BASE).getPort()), "--data", data.getPath()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        // Blocks until the server's first line of output; null means the process ended before
        // printing anything, and because stderr is merged, any other first line carries the
        // failure.
        String line = out.readLine();
        if (line == null || !line.startsWith("stub server listening")) {
            throw new IllegalStateException("stub server did not start: " + line);
        }
        // The rest of the output is read on a daemon thread, so the server never blocks on a full
        // pipe and the thread never keeps the JVM running.
        Thread reader = new Thread(() -> out.lines().forEach(log::add));
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    protected void after() {
        if (process == null) {
            return;
        }
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException ignored) {
        }
        data.delete();
    }

    /** Rewrites the data file from the original, with its 127.0.0.1:8080 addresses pointed at this server. */
    public void editData(UnaryOperator<String> edit) throws Exception {
        String text = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
        // Each call starts again from the original file, so edits from earlier calls do not add
        // up.
        Files.write(data.toPath(), edit.apply(text.replace("http://127.0.0.1:8080", BASE)).getBytes(StandardCharsets.UTF_8));
    }

    public static String get(String path) {
        // The \A delimiter makes the whole body one token; an empty body or any IOException, error
        // statuses included, gives an empty string.
        try (java.util.Scanner s = new java.util.Scanner(new URL(BASE + path).openStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** Idles the main looper until the condition holds or 5 s pass; returns the condition. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Sleeps 50 ms between checks and idles the looper before each one, so work that was
        // posted gets to run.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        // One last idle and check after the deadline, so a condition met during the final sleep
        // still counts.
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    /** Idles as await does until the activity starts another; returns that intent, or null after 5 s. */
    public static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda store the intent; getNextStartedActivity removes
        // that intent from the queue.
        await(() -> (started[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
