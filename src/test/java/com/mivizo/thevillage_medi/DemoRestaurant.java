package com.mivizo.thevillage_medi;

import org.junit.rules.ExternalResource;

import webservices.StandInServer;

/** Runs the stand-in web services for a test and, if asked, downloads the demo restaurant first. */
class DemoRestaurant extends ExternalResource {
    private final boolean download;
    StandInServer server;

    DemoRestaurant(boolean download) {
        this.download = download;
    }

    @Override
    protected void before() throws Throwable {
        server = StandInServer.start();
        if (download) {
            TestSupport.downloadDemo();
        }
    }

    @Override
    protected void after() {
        server.stop();
    }
}
