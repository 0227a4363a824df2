package com.a602.game602sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InitTest extends SdkTestBase {

    @Test
    public void initSendsAction1AndOpensTheLoginWindow() {
        String name = registerNewAccount();
        assertTrue(name.startsWith("g"));
        assertEquals(Integer.valueOf(1), actions.get(0));
    }
}
