// Part of the stand-in server (see StubServer).
package stub.server;

class RealNameRoutes {

    static void register(StubServer s) {
    }
}
