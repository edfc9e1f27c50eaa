// Part of the stand-in server (see StubServer).
package stub.server;

class AccountRoutes {

    static void register(StubServer s) {
    }
}
