package com.selnevio.rzportnav;

import com.selnevio.rzportnav.bean.user.User;
import com.selnevio.rzportnav.sharedpreference.Sp;

import org.junit.After;
import org.junit.Before;

import server.PortServer;

/** Base of the tests whose jobs reach the back end: its stand-in runs on the proxy port. */
public abstract class ServerTest {
    protected static final String PHONE = "13800000001";
    /** Holds characters that a query string reserves, so the requests must encode it. */
    protected static final String PASSWORD = "se&cr+et";

    protected PortServer server;

    @Before
    public void startServer() throws Exception {
        server = PortServer.start(18765);
    }

    @After
    public void stopServer() {
        Robo.settle();
        server.stop();
    }

    /** An account on the server, and stored in the app when {@code stored}. */
    protected void account(boolean stored) {
        PortServer.Account account = new PortServer.Account();
        account.password = PASSWORD;
        account.carnumber = "鲁L00001";
        server.accounts.put(PHONE, account);
        if (stored) {
            User user = new User();
            user.setPhonenumber(PHONE);
            user.setPassword(PASSWORD);
            Sp.defaultInstance().setUserAccount(user);
        }
    }
}
