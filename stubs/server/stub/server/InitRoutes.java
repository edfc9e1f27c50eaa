// Part of the stand-in server (see StubServer).
package stub.server;

class InitRoutes {

    static void register(StubServer s) {
    }
}
