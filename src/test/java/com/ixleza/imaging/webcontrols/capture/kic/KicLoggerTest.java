/*
 * Checks that KicLogger, built from a servlet configuration or from none, writes no files when its
 * init parameters go unanswered. Each test lists the working directory, drives the logger through
 * an application message, an exception with a cause, and an ending call, then lists the directory
 * again. The two listings must be equal, so any file or directory the logger creates there fails
 * the test.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.junit.jupiter.api.Test;

class KicLoggerTest {

    /** A servlet configuration that answers from a map and records the names it is asked for. */
    static final class Config implements ServletConfig {
        final Map<String, String> params;
        /**
         * Records every requested name in call order, repeats included, so the test can compare
         * the exact sequence of lookups.
         */
        final List<String> asked = new ArrayList<>();

        Config(Map<String, String> params) {
            this.params = params;
        }

        public String getServletName() {
            return "capture";
        }

        public ServletContext getServletContext() {
            return null;
        }

        public String getInitParameter(String name) {
            asked.add(name);
            // Map.of() holds no keys, so in these tests every lookup returns null, the unanswered
            // case.
            return params.get(name);
        }

        public Enumeration<String> getInitParameterNames() {
            return Collections.enumeration(params.keySet());
        }
    }

    @Test
    void loggerAsksForHiddenParameterNamesAndWritesNothing() {
        // The snapshot is taken before the logger is built, so a file created by the constructor
        // also counts as written.
        String[] before = new File("").getAbsoluteFile().list();
        Config config = new Config(Map.of());
        KicLogger log = new KicLogger(config);
        // the log-path and enabling parameter names are hidden (empty) strings; unanswered, the log
        // directory falls back to the working directory and logging stays off
        assertEquals(List.of("", ""), config.asked);

        log.writeToAppLog("batch B-42 imported");
        log.writeException(new IllegalStateException("refused", new RuntimeException("cause")), "import");
        log.dispose();
        assertArrayEquals(before, new File("").getAbsoluteFile().list());
    }

    @Test
    void loggerWithoutConfigurationWritesNothing() {
        String[] before = new File("").getAbsoluteFile().list();
        // With a null configuration no lookup can happen, and the constructor must still return a
        // logger whose methods do nothing visible on disk.
        KicLogger log = new KicLogger(null);
        log.writeToAppLog("x");
        log.writeException(new Exception("x"), null);
        // close is used here and dispose in the other test, so both ways of ending the logger are
        // covered.
        log.close();
        assertArrayEquals(before, new File("").getAbsoluteFile().list());
    }
}
