// Stand-in for the desugaring tool's runtime helper that it writes for e.printStackTrace(); the tool's runtime isn't served.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
