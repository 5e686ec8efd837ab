package com.bravano.vvportal;

import com.bravano.vvportal.server.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** A test class whose tests run against the API stand-in: started once before them and stopped after them. */
public abstract class ServerTest {
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AccountStandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        AccountStandIn.stop(server);
    }
}
