/*
 * Declares the abstract handler whose handle takes a code, a long, a string and an object, and may
 * throw any Throwable.
 */
package app.device.identity;

public class ServiceRegistry {

    public abstract static class ServiceHandler {
        protected abstract Object handle(int code, long value, String str, Object arg) throws Throwable;
    }
}
