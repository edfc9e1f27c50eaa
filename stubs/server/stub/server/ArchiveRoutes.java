// Part of the stand-in server (see StubServer).
package stub.server;

class ArchiveRoutes {

    static void register(StubServer s) {
    }
}
