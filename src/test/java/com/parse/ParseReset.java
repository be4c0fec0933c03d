package com.parse;

/**
 * Each test gets a new Application, whose onCreate initialises Parse: forget the last test's
 * Parse state first.
 */
public final class ParseReset {

    public static void destroy() {
        try {
            Parse.destroy();
        } catch (RuntimeException e) {
            // the offline queue was never started on the host; reset what destroy did not reach
            ParseCorePlugins.getInstance().reset();
            ParsePlugins.reset();
        }
    }

    private ParseReset() {
    }
}
