/*
 * Prints exc's stack trace, then starts a builder holding initialMessage.
 */
package app.callbacks;

public final class StackTraceBuilder {

    public static StringBuilder printAndStart(Exception exc, String initialMessage) {
        exc.printStackTrace();
        return new StringBuilder().append(initialMessage);
    }
}
