/*
 * Checks that the activity returned by AppTestCase's launch() helper is a RegisterActivity.
 */
package com.zalbenia.storemerchants;

import com.zalbenia.storemerchants.ui.register.RegisterActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

    @Test
    public void freshInstallOpensWelcomeScreenAfterLauncher() {
        assertTrue(launch() instanceof RegisterActivity);
    }
}
