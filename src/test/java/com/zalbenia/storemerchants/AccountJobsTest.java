package com.zalbenia.storemerchants;

import com.zalbenia.storemerchants.manager.UserManager;
import com.zalbenia.storemerchants.ui.home.HomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AccountJobsTest extends AppTestCase {

    @Test
    public void passwordLoginOpensHome() {
        assertTrue(home() instanceof HomeActivity);
        assertEquals(SELLER_PHONE, UserManager.getUser().getPhone());
    }
}
